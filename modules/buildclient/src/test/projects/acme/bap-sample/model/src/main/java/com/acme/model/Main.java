package com.acme.model;
