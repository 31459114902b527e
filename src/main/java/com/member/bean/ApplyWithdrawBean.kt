package com.member.bean

/**
 * apisy/applywithdraw: the caller reads only errcode and errmsg.
 */
class ApplyWithdrawBean
