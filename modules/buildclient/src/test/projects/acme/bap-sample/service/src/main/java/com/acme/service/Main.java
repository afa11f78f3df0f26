package com.acme.service;
