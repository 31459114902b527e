package com.bralevo.data.bean;

/**
 * apisc/mzmoveissued 的返回：tag 关联随后 apisc/mzmoveimgsave 上传的图片
 */
public class UploadDynimacBean {
    /**
     * Null when the answer has no tag key.
     */
    public String tag;
}
