/*
 * Thin facade over an OkHttpManager held per instance: each method forwards its arguments to the
 * manager's overloads, and get and post differ only by the leading int they pass, 0 or 1. Headers
 * and interceptors are added to the same manager, so they apply to calls made through this
 * instance. The static helpers judge a response code string.
 */
package com.dramevik.chat.http;

import com.will.web.HttpManager;
import com.will.web.callback.HttpCallback;
import com.will.web.handle.HttpBusinessCallback;
import com.will.web.okhttp3.OkHttpManager;
import com.will.web.okhttp3.UIProgressRequestListener;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class HttpFunction {

   private HttpManager manager = new OkHttpManager();

   /**
    * The cast holds because manager is private and only ever set to an OkHttpManager.
    */
   public void addInterceptor(Interceptor interceptor){
      ((OkHttpManager) manager).a(interceptor);
   }

   public void get(String url, Map<String, String> params, HttpBusinessCallback callback) {
      manager.a(0, url, params, callback);

   }

   public void post(String url, Map<String, String> params, HttpBusinessCallback callback) {
      manager.a(1, url, params,callback);

   }

   public void request(String type, Map<String, String> params, HttpBusinessCallback callback) {
      manager.a(type, params, callback);


   }

   public void addHeader(String field, String value) {

      manager.b(field,value);

   }

   public void getWithCallback(String url, Map<String, String> params, HttpBusinessCallback callback) {
      // callback must also implement HttpCallback, or this cast throws ClassCastException.
      manager.a(0, url, params, (HttpCallback) callback);
   }

   protected void uploadFile(String url, String keyForFile, String filePath, Map<String, String> params, HttpBusinessCallback callback) {
      manager.a(url, keyForFile, filePath, params, callback);
   }

   protected void uploadFileWithProgress(String url, String keyForFile, String filePath, Map<String, String> params, UIProgressRequestListener progress, HttpBusinessCallback callback) {
      manager.a(url, keyForFile, filePath, params, progress, callback);
   }

   protected void uploadFiles(String url, List<HttpManager.InputFile> inputFiles, Map<String, String> params, UIProgressRequestListener progress, HttpBusinessCallback callback) {
      manager.a(url, inputFiles, params, progress, callback);
   }

   public static boolean isSuccessCode(String code) {
      // Only the exact string 200 passes; null, 201, or 200 with spaces returns false.
      return "200".equals(code);
   }

   public static boolean isSuccess(String code) {
      return isSuccessCode(code);
   }


}
