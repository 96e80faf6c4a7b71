package com.quariza.provider.bean;

/**
 * register is a string, so the codes 0 to 5 arrive as text.
 */
public class Register{
	/*
	 * 0：非运力
	 * 1：司机
	 * 2：船公司
	 * 3：船务
	 * 4：司机+船务
	 * 5：司机未认证
	 */
	public String register;
}
