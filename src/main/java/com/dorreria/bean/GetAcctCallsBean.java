/*
 * Empty serializable class with no fields or methods.
 */
package com.dorreria.bean;

import java.io.Serializable;

public class GetAcctCallsBean implements Serializable {

}
