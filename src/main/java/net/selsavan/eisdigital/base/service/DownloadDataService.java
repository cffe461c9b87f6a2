/*
 * Hands one server file to the system DownloadManager, which saves it under the public Downloads
 * folder and shows its progress in a notification. Any exception while building or enqueuing the
 * request is logged and shown as a long toast.
 */
package net.selsavan.eisdigital.base.service;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.StringUtility;

/*
 * 
 * Downloads a file from the server using the system DownloadManager
 * 
 */
public class DownloadDataService {

	final String LOG_TAG = "DownloadDataService";
	Context context;

	public DownloadDataService(Context context) {
		this.context = context;
	}

	public void download(String fileNameFromServer, String newName, String description) {
		try {
			Toast.makeText(context, "Starting download...", Toast.LENGTH_SHORT).show();

			// Spaces become underscores. If the new name's extension does not end with the server
			// file's extension, the server extension is appended, so with "txt" and "pdf" the name
			// "My Notes.txt" becomes "My_Notes.txt.pdf".
			String fileName = newName.replaceAll(" ", "_");

			String newNameExtension = FileUtility.getExtension(fileName);
			String fileExtension = FileUtility.getExtension(fileNameFromServer);
			if(!newNameExtension.endsWith(fileExtension)) { 
				fileName = fileName +"." +fileExtension;
			}
			
			description = StringUtility.isEmpty(description)? fileName :description ;
			// Uri.encode keeps "/" in the server path, so folder separators survive while other
			// characters are escaped. The access token travels as a query parameter.
			String url = UrlHelper.getDownloadUrlWithRole(context)
					+ "/DownloadServlet?fileName="
					+ Uri.encode(fileNameFromServer, "/")
					+ "&newFileName=" + Uri.encode(fileName)
					+ "&access_token=" + PrefHelper.get(context).getAccessToken();
			
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDescription(description);
			request.setTitle(fileName);
			request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

			// get download service and enqueue file
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			manager.enqueue(request);
		} catch (Exception e) {
			Log.e(LOG_TAG, "" + e);
			Toast.makeText(context, "Error: Unable to download, please try again", Toast.LENGTH_LONG).show();
		}
	}

}
