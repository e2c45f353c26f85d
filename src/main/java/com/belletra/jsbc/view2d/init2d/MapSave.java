/*
 * Serializable save for one map: its id, plus one ModelSave per mode, each created with time 0.
 */
package com.belletra.jsbc.view2d.init2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一张地图的存档：地图id和各模式的 ModelSave
 */
public class MapSave implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mapid;
	private List<ModelSave> modelList = new ArrayList<ModelSave>();

	public MapSave(int mapid, int modelCount) {
		this.mapid = mapid;
		// modelCount 3 gives three entries, indexed 0 to 2.
		for (int i = 0; i < modelCount; i++) {
			modelList.add(new ModelSave(0));
		}
	}

	public int getMapid() {
		return mapid;
	}

	public List<ModelSave> getModelList() {
		return modelList;
	}
}
