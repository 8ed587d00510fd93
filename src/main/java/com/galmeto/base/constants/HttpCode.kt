package com.galmeto.base.constants

/** The API's success code. */
const val CODE_OK = 200
