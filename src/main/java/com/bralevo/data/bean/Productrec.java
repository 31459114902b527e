package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 推荐商品（客户端未读取其字段）
 */
public class Productrec implements Serializable {

}
