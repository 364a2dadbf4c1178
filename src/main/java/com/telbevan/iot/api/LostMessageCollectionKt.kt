package com.telbevan.iot.api
