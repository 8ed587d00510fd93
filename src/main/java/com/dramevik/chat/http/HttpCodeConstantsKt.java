/*
 * Holds two response codes, 401 for unauthorized and 5001 for token errors, exposed through static
 * getters.
 */
package com.dramevik.chat.http;

public final class HttpCodeConstantsKt {

   private static final int unauthorizedCode = 401;
   private static final int tokenErrorCode = 5001;

   public static final int getTokenErrorCode() {
      return tokenErrorCode;
   }

   public static final int getUnauthorizedCode() {
      return unauthorizedCode;
   }}
