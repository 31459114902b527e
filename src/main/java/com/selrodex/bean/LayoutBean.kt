package com.selrodex.bean

/**
 * A row of SelroDexBtnAdapter; the adapter binds nothing from it.
 */
class LayoutBean
