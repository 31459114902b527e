package com.fennetia.bean;

public class GetItemBean {
    public String id;//物品编号
    public String acct_id;//所属商户
    public String class_id;//商品分类
    public String name;//名称
    public String img;//图片
    public String money;//金额
    public String needpoint;//所需积分
    public String desc;//详细描述
    public String gold;//金币
    public String balance;//余额
    /**
     * This mode flag is a string: "0" is balance and "1" is points.
     */
    public String mode;//0、余额兑换、1、积分兑换
    public String number;//余量
    public String weight;//权重
    public String content;//内容
    /**
     * Tells whether the user must enter an address before exchanging.
     */
    public String need_address;//是否需要用户填写地址
}
