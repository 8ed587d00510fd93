/*
 * Holds one fixed key/value pair of upload string constants.
 */
package com.galmeto.base.config

class UploadConstant {
 companion object{
   const val KEY = "upLoad"
   const val VALUE = "log"
 }
}
