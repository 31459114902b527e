package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 账户功能模块（客户端未读取其字段）
 */
public class Acctmodule implements Serializable {

}
