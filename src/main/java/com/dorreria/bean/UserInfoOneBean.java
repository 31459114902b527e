/*
 * Serializable holder for an account balance and a gold amount, both kept as strings.
 */
package com.dorreria.bean;

import java.io.Serializable;

public class UserInfoOneBean implements Serializable {
    public String balance;//账户余额
    public String gold;//	金币
}
