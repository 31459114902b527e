package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * share/addbank 的返回（只读 errcode、errmsg）
 */
public class FxData implements Serializable {
}
