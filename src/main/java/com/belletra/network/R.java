package com.belletra.network;

public final class R 
{
	/**
	 * 字符串
	 */
	public static final class string
	{
		/** 程序名称 */
		public static final int app_name=0x7f080000;
	}
	/**
	 * 主题
	 */
	public static final class style
	{
		public static final int AppBaseTheme=0x7f070004;
		public static final int AppTheme=0x7f070005;
	}
}
