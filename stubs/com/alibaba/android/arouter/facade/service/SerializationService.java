/** Stand-in for ARouter's run time: the object (de)serializer the generated injectors ask for. */
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * This body is empty, whereas ARouter's SerializationService declares methods that convert objects
 * to and from JSON.
 */
public interface SerializationService extends IProvider {
}
