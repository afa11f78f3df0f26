package com.acme.core;
