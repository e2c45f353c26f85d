/*
 * Serializable race identifier made of a mode plus cup and race indices.
 */
package com.belletra.jsbc.play.data;

import java.io.Serializable;

/**
 * 比赛描述: 模式和赛道 (杯, 场)
 */
public class RaceDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum RaceMode {
		MULIT
	}

	/**
	 * mode stays null until it is assigned, and both indices start at 0.
	 */
	public RaceMode mode;
	public int cupIndex;
	public int raceIndex;
}
