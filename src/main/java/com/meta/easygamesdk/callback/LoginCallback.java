/*
 * Declares an empty callback interface that the adapter's login method accepts.
 */
package com.meta.easygamesdk.callback;

public interface LoginCallback {


}
