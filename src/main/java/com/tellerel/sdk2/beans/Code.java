package com.tellerel.sdk2.beans;

/**
 * 通用返回 {"code":1,"message":"...","data":"..."}，data 为字符串。
 */
public class Code extends BaseBean<String> {
}
