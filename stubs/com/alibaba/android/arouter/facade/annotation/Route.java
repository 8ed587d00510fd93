/**
 * Stand-in for ARouter's @Route (arouter-annotation), kept at run time so that the stand-in
 * ARouter can read the path of each route class without an annotation processor.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
