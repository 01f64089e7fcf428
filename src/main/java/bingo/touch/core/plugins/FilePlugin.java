package bingo.touch.core.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.WindowManager;

import bingo.touch.core.BTPlugin;
import bingo.touch.core.utils.GraphicsHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可i入本地文件的数据，并进行处理
 */
public class FilePlugin extends BTPlugin
{


	@Override
	public boolean execute(String action, JSONArray params, CallbackContext cc)
	{
		// Unknown actions fall through and still return true, so no callback is ever sent for
		// them.
		if (action.equals("readAsString"))
		{
			readAsString(params, cc);
		}
		else if (action.equals("writeAsString"))
		{
			writeAsString(params, cc);
		}
		else if (action.equals("removeFile"))
		{
			deleteFile(params, cc);
		}
		else if (action.equals("imageCompress"))
		{
			// Compression decodes the image twice and may encode it to JPEG, so it runs on the
			// Cordova thread pool, and the callback is answered from that worker thread.
			cordova.getThreadPool().execute(new Runnable()
			{

				@Override
				public void run()
				{
					imageCompress(params, cc);
				}
			});

		}
		else if (action.equals("getImageInfo"))
		{
			getImageInfo(params, cc);
		}
		return true;
	}

	/**
	 * 将本地文件作为字符串读出 params.file-文件路径，params.content-字符串
	 * 
	 * @param params[file]
	 * @param cc
	 */
	private void readAsString(JSONArray params, CallbackContext cc)
	{
		// Expects params[0] to be the path; a missing file or a directory gives "Can not find the
		// file.", and any read or JSON failure is reported with its exception message.
		try
		{
			String uri = params.getString(0);
			if (uri.startsWith("file://"))
			{
				uri = uri.substring("file://".length());
			}
			File file = new File(uri);
			if (file.exists() && file.isFile())
			{
				String result = "";
				// Bytes are decoded as GBK, the same encoding writeAsString uses, and appended in
				// chunks of up to 4096 characters until read returns -1.
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "GBK");
				BufferedReader br = new BufferedReader(isr);
				char[] buf = new char[4096];
				int n;
				while ((n = br.read(buf)) != -1)
				{
					result += new String(buf, 0, n);
				}
				cc.success(result);
				isr.close();
			}
			else
			{
				cc.error("Can not find the file.");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}

	/**
	 * 将字符串转换为本地文件 params.file-文件路径，params.content-字符串
	 * 
	 * @param params[file,content]
	 * @param cc
	 */
	private void writeAsString(JSONArray params, CallbackContext cc)
	{
		try
		{
			String uri = params.getString(0);
			String content = params.getString(1);
			if (uri.startsWith("file://"))
			{
				uri = uri.substring("file://".length());
			}
			File file = new File(uri);
			if (!file.exists())
			{
				// FileOutputStream then replaces any existing content, so writing a shorter string
				// leaves none of the old bytes behind.
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte[] bytes = content.getBytes("GBK");
			fos.write(bytes);
			cc.success("ok");
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}

	/**
	 * 将本地文件删除
	 * 
	 * @param params[file]
	 * @param cc
	 */
	private void deleteFile(JSONArray params, CallbackContext cc)
	{
		try
		{
			String uri = params.getString(0);
			if (uri.startsWith("file://"))
			{
				uri = uri.substring("file://".length());
			}
			File file = new File(uri);
			if (file.exists())
			{
				if (file.delete())
				{
					cc.success("ok");
				}
				else
				{
					cc.error("Can not delete the file.");
				}
			}
			else
			{
				cc.error("Can not find the file.");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}
	
	@SuppressLint("NewApi")
	private void getImageInfo(JSONArray params, CallbackContext cc)
	{
		try
		{
			String path = params.getString(0);
			if(path=="") {
				cc.error("Can not find the image.");
			} else {
				if(path.startsWith("file://")) {
					path = path.substring("file://".length());
				}
				File file = new File(path);
				if(!file.exists()) {
					cc.error("Can not find the image.");
				} else {
					// The whole image is decoded only to read its size; decodeFile returns null
					// when the file is not a decodable image.
					Bitmap bp = BitmapFactory.decodeFile(path);
					if(bp == null) {
						cc.error("Can not decode the image.");
					} else {
						JSONObject objJson = new JSONObject();
						objJson.put("width", bp.getWidth());
						objJson.put("height", bp.getHeight());
						// size is the byte count of the decoded pixels, not the file length; for
						// example, 1000 by 800 pixels at four bytes per pixel gives 3200000.
						objJson.put("size", bp.getByteCount());
						cc.success(objJson);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}

	/**
	 * 图片压缩到固定大小
	 * @param params
	 * @param cc
	 */
	private void imageCompress(JSONArray params, CallbackContext cc)
	{
		try
		{
			
			// params[0] is an object: source is required, savePath, width and height default to
			// empty, isSaved defaults to true and returnType to "uri".
			JSONObject objParams = params.getJSONObject(0);
			String path = objParams.getString("source");
			String saveUri = objParams.optString("savePath", "");
			String width = objParams.optString("width", "");
			String height = objParams.optString("height", "");
			boolean flagSave = objParams.optBoolean("isSaved", true);
			String returnType = objParams.optString("returnType", "uri");
			
			if(path.startsWith("file://"))
			{
				path = path.substring("file://".length());
			}
			if(saveUri.startsWith("file://"))
			{
				saveUri = saveUri.substring("file://".length());
			}
			
			File file = new File(path);
			if(!file.exists())
			{
				cc.error("Can not find the image.");
			}
			else
			{

				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the first decode only fills options.outWidth and
				// outHeight and returns no pixels, so the sample size can be chosen before the
				// full bitmap is allocated.
				options.inJustDecodeBounds = true;
				Bitmap bp = BitmapFactory.decodeFile(path, options);
				// 计算scale值，scale=实际像素:存储像素，eg.scale=1:1为不缩放
				if(width.equals("") || height.equals("")) 
				{
					// If either target dimension is blank, the screen width and height become the
					// target instead.
					WindowManager manager=(WindowManager)cordova.getActivity().getSystemService(Context.WINDOW_SERVICE);
					options.inSampleSize = GraphicsHelper.calculateInSampleSize(options,manager.getDefaultDisplay().getWidth(),manager.getDefaultDisplay().getHeight());
				} 
				else
				{
					// A width or height that is not an integer throws NumberFormatException, which
					// the last catch reports through cc.error.
					options.inSampleSize = GraphicsHelper.calculateInSampleSize(options, Integer.parseInt(width), Integer.parseInt(height));
				}
				options.inJustDecodeBounds = false;
				bp = BitmapFactory.decodeFile(path,options);
				// The image is written only when isSaved is true and a savePath was given.
				if(flagSave&&!saveUri.equals(""))
				{
					GraphicsHelper.saveBitmap(bp, saveUri);
				}
				
				if(returnType.equals("base64"))
				{
					cc.success(bitmapToBase64(bp));
				}
				else if(returnType.equals("uri"))
				{
					cc.success(saveUri);
				}

			}
		}
		catch (JSONException jsonEx)
		{
			jsonEx.printStackTrace();
			cc.error(jsonEx.getMessage());
		}
		catch (IOException ioEx)
		{
			ioEx.printStackTrace();
			cc.error(ioEx.getMessage());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}
	
		
	/**
	 * 将bitmap图片转换为base64字符串
	 * @param bitmap
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String bitmapToBase64(Bitmap bitmap) {
		// Returns null for a null bitmap; otherwise the bitmap is encoded as JPEG at quality 50
		// and those bytes are turned into Base64 text.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

				baos.flush();
				baos.close();

				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// full buffer here.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将base64字符串转换为bitmap对象
	 * @param string
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Bitmap base64ToBitmap(String string) {
		byte[] bitmapArray;
		bitmapArray = Base64.decode(string, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bitmapArray, 0,
				bitmapArray.length);
	}
}
