/*
 * Radio station item that can sit in a track list. The copying constructor takes the station id,
 * name, description, URL and logo from an existing item.
 */
package com.dalbedex.loewe.smartaudio.data.model;

import com.mlsdev.android.bralavio.data.RadioStationItem;

public class NetTrack extends RadioStationItem implements ITrack{

	private static final long serialVersionUID = 3751811716794416083L;

	public NetTrack() {
		super();
	}

	public NetTrack(RadioStationItem rItem) {
		super();

		this.setStationId(rItem.getStationId());
		this.setName(rItem.getName());
		this.setDescription(rItem.getDescription());
		this.setStationUrl(rItem.getStationUrl());
		this.setStationLogo(rItem.getStationLogo());
		
	}
}
