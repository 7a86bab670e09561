package com.pelvodex.paymentcenter.dao.dao;

import com.pelvodex.paymentcenter.paychannel.UserBean;

/**
 * 数据管理接口
 * @ClassName: IDataManageDao 
 */
public interface IDataManageDao {
	/**
	 * 保存用户信息
	 * @param userBean 用户信息对象   
	 * @return boolean 保存结果 true:保存成功  false：保存失败
	 */
	public boolean saveUser(UserBean userBean);
	
	/**
	 * 获取用户信息
	 * @return   UserBean对象
	 */
	public  UserBean getUser();
	/**
	 * 清空用户信息 
	 * @return  boolean 结果   true:执行成功    false：执行不成功
	 */
	public boolean cleanUser();
}
