package com.pelvobex.android.sdk.core;

/**
 * BaseModel is the base class of all model class.
 */
public abstract class BaseModel {
}
