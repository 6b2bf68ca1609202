/*
 * Manages per-account text files in the folder dataDir/enterpriseaccount, with today's date
 * captured as yyyyMMdd when the object is built. Daily file names are that date followed by the
 * user id: a plain ".txt" file and a "_1.txt" companion. writeFileUnderData makes sure the folder
 * and both daily files exist before appending. readFile returns a file's lines joined with "\n",
 * and deleteAllFileExceptFileName removes files whose names do not start with today's date.
 */
package com.caltavik.lingdangcrm.ac;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileOperation {

	private String dataDir = "";
	private String enterpriseaccount = "";
	private int userid = 0;
	private String nowdate = "";
	private Context context;

	public FileOperation(Context context, String datadir, String enterpriseaccount, int userid) {
		this.dataDir = datadir;
		this.enterpriseaccount = enterpriseaccount;
		this.userid = userid;
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
		Date curdate = new Date(System.currentTimeMillis());
		// nowdate is fixed at construction, so an instance kept past midnight still names and
		// keeps the earlier day's files.
		this.nowdate = formater.format(curdate);
		this.context = context;
	}

	public void CreateDirUnderData() {
		File file = new File(dataDir + "/" + enterpriseaccount);
		if (!file.exists()) {
			// File.mkdir creates only the last level, so dataDir itself must already exist for the
			// account folder to appear.
			file.mkdir();
		}
	}

	public void CreateFileUnderData() throws IOException {
		File file = new File(dataDir + "/" + enterpriseaccount + "/" + nowdate
				+ String.valueOf(userid) + ".txt");
		if (!file.exists()) {
			file.createNewFile();
		}
		File file1 = new File(dataDir + "/" + enterpriseaccount + "/"
				+ nowdate + String.valueOf(userid) + "_1.txt");
		if (!file1.exists()) {
			file1.createNewFile();
		}
	}

	public String readFile(String filename) throws IOException {
		String res = "";
		InputStream instream = null;
		try {
			instream = new FileInputStream(dataDir + "/"
					+ enterpriseaccount + "/" + filename);
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					// Every line, including the last, gets a trailing "\n"; an empty file returns
					// "".
					res = res + line + "\n";
				}
			}

		} catch (FileNotFoundException e) {
			Log.d("TestFile", "The File doesn't not exist.");
			throw e;
		} catch (IOException e) {
			Log.d("TestFile", e.getMessage());
			throw e;
		} finally {
			if (instream != null) {
				instream.close();
			}
		}
		return res;
	}

	public void writeFileUnderData(String writemessage, String filename)
			throws IOException {
		CreateDirUnderData();
		CreateFileUnderData();
		File file = new File(dataDir + "/" + enterpriseaccount + "/" + filename);
		// The true flag opens the file in append mode, so existing content is kept and
		// writemessage, encoded with the platform default charset, goes at the end.
		OutputStream outputStream = new FileOutputStream(file, true);
		try {
			outputStream.write(writemessage.getBytes());
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}

	// 删除文件
	public void deleteFileUnderData(String filename) {
		File file = new File(dataDir+"/"+enterpriseaccount+"/"+filename);
		file.delete();
	}

	// 删除所有不是当天的文件
	public void deleteAllFileExceptFileName() {
		File path = new File(dataDir + "/" + enterpriseaccount);
		File[] files = path.listFiles();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		formatter.format(curDate);

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// The first eight characters of each name are compared with the yyyyMMdd nowdate,
				// so only files carrying today's date prefix survive.
				String strdate = file.getName().substring(0, 8);
				if (!strdate.equals(nowdate)) {
					file.delete();
				}
			}
		}
	}

}
