package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for ShareSDK 2.x's one-key share grid (cn.sharesdk.onekeyshare.ShareAllGird), with
 * only the members the app calls. Instead of ShareSDK's platform grid it hands the share on to
 * Android's share intent: an ACTION_SEND chooser with the extras "title" (subject) and "text",
 * and the picture at "thumbPath" as the stream when that file exists.
 */
public class ShareAllGird {

	private final Context context;

	public ShareAllGird(Context context) {
		this.context = context;
	}

	public void show(Intent share) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, share.getStringExtra("title"));
		send.putExtra(Intent.EXTRA_TEXT, share.getStringExtra("text"));
		File picture = new File(String.valueOf(share.getStringExtra("thumbPath")));
		if (picture.isFile()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
		} else {
			send.setType("text/plain");
		}
		context.startActivity(Intent.createChooser(send, share.getStringExtra("title")));
	}
}
