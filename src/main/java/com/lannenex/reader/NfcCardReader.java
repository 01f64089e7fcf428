/*
 * Reads an NFC-B card in a fixed command sequence and can also complete a challenge exchange
 * backed by a file in external storage. readCardData connects, sends four commands, and packs the
 * application-data prefix, the serial and two 16-byte blocks into riData. When parseFile is true,
 * it hashes the first block with SM3 and loads "<sdcard>/CTID/<hex of hash>.wz". It then calls
 * JSecApi.RiCalc and sends five CHALLENGE commands, only one carrying the computed value, and
 * packs the protected result into returnData. The method returns an int status, 0 on success,
 * writes its outputs into caller arrays, and passes the key, file path and file data through
 * static fields.
 */
package com.lannenex.reader;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Environment;

import com.example.javasecapi.JSecApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

/**
 * This class provides methods for reading data from the NFC card.
 * 
 */
@SuppressLint("NewApi")
public class NfcCardReader {
	// Constants encapsulating raw command and response bytes

	/** INIT command */
	static final byte[] INIT_CMD = new byte[] { 0x05, 0x00, 0x00 };
	/** An SELECT_FILE command */
	static final byte[] SELECT_FILE_CMD = new byte[] { 0x1D, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x08, 0x01, 0x08 };
	/** A SELECT_RESPONSE command */
	static final byte[] SELECT_RESPONSE_CMD = new byte[] { 0x00, (byte) 0xA4, 0x00,
			0x00, 0x02, 0x60, 0x02 };
	/** A READ_DNMN_CMD command */
	static final byte[] READ_DNMN_CMD = new byte[] { (byte) 0x80, (byte) 0xB0,
			0x00, 0x00, 0x20 };
	/** A READ_SN command */
	static final byte[] READ_SN_CMD = new byte[] { 0x00, 0x36, 0x00, 0x00,
			0x08 };
	/** A CHALLENGE command */
	static final byte[] CHALLENGE_CMD = new byte[] { 0x00, (byte) 0x88, 0x00,
			0x52, 0x0A, (byte) 0xF0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	
	
	/**
	 * Static state shared by readCardData and loadCardFile: hexKey names the file, and
	 * loadCardFile fills filePath and fileData.
	 */
	private static byte[] keyBytes = null;
	private static String hexKey = null;
	private static byte[] fileData = null;
	private static String filePath = null;	

	/**
	 * Returned statuses: 9 means the tag has no NfcB, 1 a connect error, 2–4 a failed select,
	 * serial read or block read, 5 a hash or file failure, 6 a RiCalc failure, 7 a real-challenge
	 * failure, 8 a ProtectRiResp failure. The caller's arrays must hold riData 44 bytes, cardInfo
	 * 285, returnData 50, mobileRand 16, mobileWifi 2, and at least one element in each length and
	 * string array.
	 */
	public static int readCardData(Tag tag, short offset, byte[] mobileRand, short length,
			byte[] mobileWifi, String[] displayStr, short[] displayStrLen,
			byte[] cardInfo, short[] cardInfoLen, byte[] riData, short[] riDataLen, byte[] returnData, boolean parseFile) {
		
		
		JSecApi jsApi = new JSecApi();
		byte[] dnmnBytes = new byte[16];
		byte[] dnmnBytes1 = new byte[16];
		byte[] snBytes = new byte[8];
		byte[] AIDBytes = new byte[4]; 
		byte[] cardRand = new byte[8];
		byte[] oriData =new byte[44];
		byte[] fileRand =new byte[32];
		byte[] filehash =new byte[32];
		byte[] wifi =new byte[2];
		byte[] encRiRand=new byte[8];
		byte[] encRiData	= new byte[32];
		
		// NfcB.get returns null when the tag does not support NfcB, and this is reported as status
		// 9 before any connection is opened.
		NfcB nfcB = NfcB.get(tag);
		if (nfcB == null) {
			return 9;
		}
		// The outer try/finally closes the connection on every return below, including the early
		// error codes.
		try {
		try {
			// Begin communication with the card
			nfcB.connect();
			// 取应用数据的前4个字节作为AID
			System.arraycopy( nfcB.getApplicationData(), 0, AIDBytes, 0, 4);

			// First command: SELECT_FILE (response is not checked)
			try {
				// A failure here is only logged, and the sequence continues with the next command.
				nfcB.transceive(SELECT_FILE_CMD);
			} catch (IOException e) {
				System.out.println("selectFile Transceive failed!");
				e.printStackTrace();
			}
			
			// Second command: SELECT_RESPONSE
			try {
				
				byte[] response1 = nfcB.transceive(SELECT_RESPONSE_CMD);
				// The response must be at least two bytes starting with 0x90 0x00; a shorter
				// response or other bytes give status 2.
				if (response1.length < 2) {
					return 2;
				}
				
				if((response1[0]&0xff)!=0x90 || response1[1] !=0x00)
					return 2;
				
			} catch (IOException e) {
				System.out.println("selectFile Transceive failed!");
				e.printStackTrace();
				return 2;
			}
						
			
			// Third command: READ_SN
			try {
				byte[] response2 = nfcB.transceive(READ_SN_CMD);
				if (response2.length < 10) {
					return 3;
				}
				// The response holds 8 data bytes followed by 0x90 0x00 at indices 8 and 9.
				if((response2[8]&0xff)!=0x90 ||  response2[9] !=0x00)
					return 3;

				System.arraycopy(response2, 0, snBytes, 0, 8);
			} catch (IOException e) {
				System.out.println("readSN Transceive failed!");
				e.printStackTrace();
				return 3;
			}
			// Fourth command: READ_DNMN
			try {
				byte[] response3 = nfcB.transceive(READ_DNMN_CMD);
				if (response3.length < 34) {
					return 4;
				}
				
				// The response holds 32 data bytes followed by 0x90 0x00 at indices 32 and 33.
				if((response3[32]&0xff)!=0x90  || response3[33] !=0x00)
					return 4;

				// The 32 data bytes are split into two 16-byte halves, and only the first half is
				// hashed later.
				System.arraycopy(response3, 0, dnmnBytes, 0, 16);
				System.arraycopy(response3, 16, dnmnBytes1, 0, 16);
				       
				
			} catch (IOException e) {
				System.out.println("readDNMN Transceive failed!");
				e.printStackTrace();
				return 4;
			}			
		} catch (IOException e) {
			// Reached when connect or another I/O step outside the per-command catches fails,
			// giving status 1.
			System.out.println("Error communicating with card: " + e.toString());
			e.printStackTrace();
			return 1;
		}
		
		// 组合基础数据: AID(4) + SN(8) + DNMN(16) + DNMN(16) = 44 bytes
		System.arraycopy(AIDBytes, 0, riData, 0, 4);
		System.arraycopy(snBytes, 0, riData, 4, 8);
		System.arraycopy(dnmnBytes, 0, riData, 12, 16);
		System.arraycopy(dnmnBytes1, 0, riData, 28, 16);
		// The 44-byte riData length goes into cardInfoLen; riDataLen is advanced only in the
		// parseFile branch.
		cardInfoLen[0] = 44;

		if (parseFile == true) {
			// 1. Calculate the SM3 hash of the Dnmn read from the card
			keyBytes = null;
			try {
				// Exceptions from the digest are logged, and the null keyBytes left behind becomes
				// status 5.
				keyBytes = jsApi.digest("SM3", dnmnBytes);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (keyBytes == null) {
				return 5;
			}
			// Example: a 32-byte SM3 digest becomes a 64-character uppercase hex name that
			// loadCardFile uses.
			hexKey =bytesToHex(keyBytes);
			// 2. Use the mD to read the card information file
			try {
				if (loadCardFile() == false) {
					return 5;
				}
				// At least 285 bytes are required because cardInfo receives bytes 0–284 and the
				// random and hash fields are read from bytes 147–210.
				if (fileData == null || fileData.length < 285) {
					return 5;
				}
				// displayStrLen gets the full file length even though only 285 bytes are copied
				// into cardInfo.
				displayStrLen[0]=  (short)fileData.length;
				System.arraycopy(fileData, 0, cardInfo, 0, 285);
				displayStr[0] =filePath;
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			
			System.arraycopy(riData, 0, oriData, 0, 44);
			System.arraycopy(fileData, 147, fileRand, 0, 32);
			System.arraycopy(fileData, 147+32, filehash, 0, 32);
			System.arraycopy(mobileWifi, 0, wifi, 0, 2);	
			// RiCalc receives the 44-byte riData copy, file bytes 147–178, file bytes 179–210 and
			// the first two bytes of mobileWifi; afterwards encRiRand is what the real challenge
			// sends.
			if(JSecApi.RiCalc( oriData,fileRand,filehash,wifi,encRiRand)!=0)
				return 6;

			Random random = new SecureRandom(); //生成一个无规律的随机数字
	        byte[] randValue = new byte[33];
	        byte[] cardRandValue = new byte[8];
			int waitResp=0;
			for (int idx=0; idx < 33; ++idx) {
				// Values are 0–127, so every byte is non-negative and randValue[0]%5 falls in 0–4.
				int val = random.nextInt(128); //生成一个小于128的随机值
				randValue[idx] = (byte)val;
				
			}
	        
			// 5次CHALLENGE中只有一次发送真实数据，其余发送随机数据
			waitResp = randValue[0]%5;
			
			// Example: randValue[0] = 37 gives waitResp 2, so rounds 0, 1, 3 and 4 send decoys
			// from randValue bytes 1–8, 9–16, 17–24 and 25–32 in turn, and round 2 sends
			// encRiRand; the 33 bytes are exactly 1 + 4×8.
			int rand_idx = 0;
			for(int idx = 0; idx < 5; idx++)
			{	if(idx!=waitResp)
				{
					System.arraycopy( randValue, 0+rand_idx*8+1, cardRandValue, 0, 8);
					rand_idx++;
					
					// Fifth command: CHALLENGE
					try {					
						// Bytes 7–14 of the shared static CHALLENGE_CMD are overwritten in place,
						// so after the call the array still holds the last value sent.
						System.arraycopy( cardRandValue, 0, CHALLENGE_CMD, 7, 8);					
						// Decoy responses are ignored, and decoy failures are only logged.
						nfcB.transceive(CHALLENGE_CMD);
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				else
				{
					try {					
						System.arraycopy( encRiRand, 0, CHALLENGE_CMD, 7, 8);
						byte[] response4 = nfcB.transceive(CHALLENGE_CMD);
						// The real response must carry 8 data bytes followed by 0x90 0x00; those 8
						// bytes become cardRand for ProtectRiResp.
						if (response4.length < 10) {
							return 7;
						}
						
						if((response4[8]&0xff)!=0x90 ||  response4[9] !=0x00)
							return 7;
						
						System.arraycopy(response4, 0, cardRand, 0, 8);	
					} catch (IOException e) {
						System.out.println("challenge Transceive failed!");
						e.printStackTrace();
						return 7;
					}
					
				}
			}							
				
			//RiRespProtect(mobile rand)
			if(JSecApi.ProtectRiResp(mobileRand, encRiRand, cardRand,encRiData)!=0)
				return 8;


			// The returnData layout is bytes 0–15 mobileRand, 16–17 mobileWifi and 18–49
			// encRiData, 50 bytes in total.
			System.arraycopy( mobileRand, 0, returnData, 0, 16);
			// riDataLen is incremented, not assigned, so it ends at 50 plus whatever the caller
			// left in riDataLen[0].
			riDataLen[0]+=16;
			System.arraycopy( mobileWifi, 0, returnData, 16, 2);
			riDataLen[0]+=2;
			System.arraycopy( encRiData, 0, returnData, 18, 32);
			riDataLen[0]+=32;
		}
		
		
		return 0;
		} finally {
			try {
				// A failure to close is only logged and does not change the returned status.
				nfcB.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	} 
	

	
	/**
	 * Returns the string "null" for a null array, otherwise two uppercase hex digits per byte;
	 * e.g. {0x0A, 0xFF} gives "0AFF".
	 */
	public static String bytesToHex(byte[] bytes) {
		// 字节数组转为十六进制字符串
	    char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	    if (bytes == null) 
	    {
	    	return "null";
	    }
	    char[] hexChars = new char[2 * bytes.length];
	    for (int i = 0; i < bytes.length; i++) {
	      // Masking with 0xFF maps negative bytes to 0–255, so both the shift and the low-nibble
	      // index stay within 0–15.
	      int j = bytes[i] & 0xFF;
	      hexChars[(i * 2)] = hexDigits[(j >>> 4)];
	      hexChars[(i * 2) + 1] = hexDigits[(j & 0xF)];
	    }
	    return new String(hexChars);
	 }
		 
	public static String[][] techLists;
	public static IntentFilter[] intentFilters;
	
	static 
	{
		// NFC前台分发使用的技术列表和过滤器
		try {
			// Each inner array is its own tech list, so a tag matching any one of IsoDep, NfcV or
			// NfcF qualifies for foreground dispatch.
			techLists = new String[][] { { IsoDep.class.getName() }, { NfcV.class.getName() }, { NfcF.class.getName() } };
			// An IntentFilter built with a MIME type can throw MalformedMimeTypeException, which
			// this try block absorbs.
			intentFilters = new IntentFilter[] { new IntentFilter("android.nfc.action.TECH_DISCOVERED", "*/*") };
		} catch (Exception e) {
		}
	}

	public static String getSdCardPath()  
	{   
		return Environment.getExternalStorageDirectory().getPath();   
	}
	/**
	 * Returns true only when the file exists and has been read. fileData is cleared first, so a
	 * missing file leaves it null, while filePath is set in every case.
	 */
	private static boolean loadCardFile()
     {
         try {
        	 fileData = null;
        	 filePath = getSdCardPath() + "/CTID/" + hexKey +".wz";
             File cfgFile = new File(filePath);
             if (cfgFile.exists())
             {
                 InputStream fis = new FileInputStream(cfgFile);
                 fileData = new byte[fis.available()];
                 fis.read(fileData);
                 fis.close();
               
                 return true;
             }
         }
         catch (Exception ex) {
        	 // Any read error is logged, and the method returns false.
        	 ex.printStackTrace();
         }
         return false;
     }
}
