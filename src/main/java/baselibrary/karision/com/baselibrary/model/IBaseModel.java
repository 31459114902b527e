package baselibrary.karision.com.baselibrary.model;

/**
 * 网络请求结果的标记接口
 */
public interface IBaseModel {
}
