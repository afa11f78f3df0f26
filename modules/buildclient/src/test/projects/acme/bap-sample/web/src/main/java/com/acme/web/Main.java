package com.acme.web;
