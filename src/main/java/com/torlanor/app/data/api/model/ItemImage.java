/*
 * Image or video attached to an item, holding remote URLs and pending local URIs. Those URIs
 * decide whether it still needs uploading.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemImage extends BaseModel
{
	@SerializedName("default")
	public Boolean isDefault;

	@Expose(serialize = false)
	public String imageUrl;
	@Expose(serialize = false)
	public String videoUrl;
	@Expose(serialize = false)
	public String thumbUrl;

	@Expose(serialize = false)
	public String localUri;
	@Expose(serialize = false)
	public String videoUri;

	@Expose(serialize = false)
	public boolean _destroy;

	public boolean hasVideo() { return (videoUri != null || videoUrl != null); }
	/**
	 * Prefers the video URI over the image URI when measuring file size.
	 */
	public String getURIForFileSize() { return (videoUri != null ? videoUri : localUri); }
	/**
	 * True while either local URI is set; reset clears both after upload.
	 */
	public boolean shouldUpload() { return (videoUri != null || localUri != null); }
	public void reset() { videoUri = null; localUri = null; }
}
