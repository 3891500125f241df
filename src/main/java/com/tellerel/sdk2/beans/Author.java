/*
 * Plain holder whose two public fields are read directly, without accessors.
 */
package com.tellerel.sdk2.beans;

/**
 * 分包地址查询的返回: 包名与接口地址。
 */
public class Author {
    public String app_android;
    public String url;
}
