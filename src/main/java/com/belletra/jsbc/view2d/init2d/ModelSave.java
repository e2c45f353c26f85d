/*
 * Serializable per-mode save of a map; it holds just a timer value, set at construction or later.
 */
package com.belletra.jsbc.view2d.init2d;

import java.io.Serializable;

/**
 * 地图中一个模式的存档：time 为该模式的计时（0 表示可直接进入）
 */
public class ModelSave implements Serializable {

	private static final long serialVersionUID = 1L;

	private long time;

	public ModelSave(long time) {
		this.time = time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
