/*
 * Runs a fixed command sequence against a card through a CardCommander and returns 0 on success or
 * a code naming the failing step. Five commands select the application and read the info, key,
 * serial and certificate files, checking each reply frame and its status bytes. The application
 * bytes, serial and two certificate halves are packed into authInfo. With auth_mode set, it then
 * hashes the first certificate half with SM3 and loads the matching file from external storage. It
 * derives a value with RiCalc, writes that value to the card among four random writes, and passes
 * the card's reply through ProtectRiResp into retInfo. Results go back through caller-supplied
 * arrays used as output parameters.
 */
package cn.com.quameto.protocol;

import android.os.Environment;

import cn.com.quameto.card.CardCommander;
import cn.com.quameto.exception.CardException;
import cn.com.quameto.reader.BluetoothReader;

import com.example.javasecapi.JSecApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

public class CardAuthenticator {

	final static byte[] selectAppCommand = {0x02, 0x00, 0x0A, 0x01, 0x00, 0x05, 0x00, 0x00, 0x0C, 0x03};
	final static byte[] readInfoCommand = {0x02, 0x00, 0x10, 0x01, 0x00, 0x1D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08, 0x01, 0x08, 0x0F, 0x03,};
	final static byte[] readKeyCommand = {0x02, 0x00, 0x0E, 0x01, 0x00, 0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x02, (byte) 0xC9, 0x03};
	final static byte[] readSerialCommand = {0x02, 0x00, 0x0C, 0x01, 0x00, 0x00, (byte) 0x36, 0x00, 0x00, 0x08, 0x31, 0x03};
	final static byte[] readCertCommand = {0x02, 0x00, 0x0C, 0x01, 0x00, (byte) 0x80, (byte) 0xB0, 0x00, 0x00, 0x20, 0x1F, 0x03};
	/**
	 * This static array is patched in place at bytes 12-20 before each write, so all instances
	 * share its contents.
	 */
	final static byte[] writeSessionCommand = {0x02, 0x00, 0x16, 0x01, 0x00, 0x00, (byte) 0x88, 0x00, 0x52, 0x0A, (byte) 0xF0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03};

	private final boolean ready = false;

	/**
	 * These fields carry state between authenticate and loadCardFile: the digest, its hex form,
	 * the file path and the file bytes.
	 */
	private byte[] sessionKey;
	private String keyHex;
	private String filePath;
	private byte[] cardData;

	public CardAuthenticator() {
	}

	// 连接读写器
	public void connectReader(BluetoothReader reader, String addr) {
		reader.connect(addr);
	}

	// 断开读写器
	public void disconnectReader(BluetoothReader reader) {
		reader.disconnect();
	}

	// 查询读写器状态
	public int getReaderStatus(BluetoothReader reader) {
		return reader.getStatus();
	}

	// 执行卡片验证与认证
	public int authenticate(BluetoothReader reader, short recordNum, byte[] challenge, short publishNum, byte[] restoreInfo, String[] cardFile,
	                        short[] signLen, byte[] signCert, short[] authInfoLen, byte[] authInfo, short[] retInfoLen, byte[] retInfo, boolean auth_mode) {

		// The caller must size the arrays: authInfo at least 44 bytes, signCert 285, retInfo 50
		// and each length array at least one element. The challenge must hold at least 16 bytes
		// and restoreInfo at least 2.
		CardCommander commander = new CardCommander(reader);
		JSecApi jSecApi = new JSecApi();

		byte[] cert1 = new byte[16];
		byte[] cert2 = new byte[16];
		byte[] snd = new byte[8];
		byte[] app2 = new byte[4];
		byte[] resp = new byte[8];
		byte[] buf = new byte[44];
		byte[] snd1 = new byte[32];
		byte[] snd2 = new byte[32];
		byte[] inRand = new byte[2];
		byte[] rirand = new byte[8];
		byte[] rirand2 = new byte[32];

		// 2、发送选应用命令并检查是否选中
		try {
			// The reply must pass checkFrame and have byte 5 equal to 0x50; the four bytes from
			// offset 10 are kept in app2.
			byte[] result = commander.transmit(selectAppCommand);
			if (checkFrame(result) != 0) {
				return 1;
			}
			if (result.length <= 5) {
				return 1;
			}
			if (result[5] != 0x50) {
				return 1;
			}
			System.arraycopy(result, 10, app2, 0, 4);
		} catch (CardException e) {
			e.printStackTrace();
			return 1;
		}

		// 3、发送读信息文件命令并检查响应
		try {
			byte[] result = commander.transmit(readInfoCommand);
			if (checkFrame(result) != 0) {
				return 2;
			}
			if (result.length <= 6) {
				return 2;
			}
			if (result[5] != 0x08 || result[6] != 0x00) {
				return 2;
			}
		} catch (CardException e) {
			e.printStackTrace();
			return 2;
		}

		// 4、发送选密钥文件命令并检查响应
		try {
			byte[] result = commander.transmit(readKeyCommand);
			if (checkFrame(result) != 0) {
				return 3;
			}
			if (result.length <= 6) {
				return 3;
			}
			// Masking with 0xff is needed because 0x90 as a signed byte is negative and would
			// never equal the int literal. The status bytes 0x90 0x00 follow the data.
			if ((result[5] & 0xff) != 0x90 || result[6] != 0x00) {
				return 3;
			}
		} catch (CardException e) {
			e.printStackTrace();
			return 3;
		}

		// 5、发送读取卡号命令并检查响应
		try {
			byte[] result = commander.transmit(readSerialCommand);
			if (checkFrame(result) != 0) {
				return 4;
			}
			if (result.length <= 14) {
				return 4;
			}
			// The serial reply carries 8 data bytes at offsets 5-12, followed by status bytes at
			// 13-14.
			if ((result[13] & 0xff) != 0x90 || result[14] != 0x00) {
				return 4;
			}
			System.arraycopy(result, 5, snd, 0, 8);
		} catch (CardException e) {
			e.printStackTrace();
			return 4;
		}

		// 6、发送读证书文件并检查响应
		try {
			byte[] result = commander.transmit(readCertCommand);
			if (checkFrame(result) != 0) {
				return 5;
			}
			if (result.length <= 38) {
				return 5;
			}
			// The certificate reply carries 32 bytes at offsets 5-36, split into two 16-byte
			// halves, followed by status bytes at 37-38.
			if ((result[37] & 0xff) != 0x90 || result[38] != 0x00) {
				return 5;
			}

			System.arraycopy(result, 5, cert1, 0, 16);
			System.arraycopy(result, 21, cert2, 0, 16);

		} catch (CardException e) {
			e.printStackTrace();
			return 5;
		}

		// 7、整理信息1
		System.arraycopy(app2, 0, authInfo, 0, 4);
		// authInfo layout: bytes 0-3 hold app2, 4-11 the serial, 12-27 cert1 and 28-43 cert2, 44
		// bytes in all.
		System.arraycopy(snd, 0, authInfo, 4, 8);
		System.arraycopy(cert1, 0, authInfo, 12, 16);
		System.arraycopy(cert2, 0, authInfo, 28, 16);
		authInfoLen[0] = 44;

		if (auth_mode) {
			// 8、判断身份
			try {
				// The uppercase hex of this SM3 digest names the card file that loadCardFile
				// reads.
				sessionKey = jSecApi.digest("SM3", cert1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			keyHex = toHex(sessionKey);

			if (!loadCardFile()) {
				return 7;
			}
			// signLen gets the whole file length but only 0x11D (285) bytes are copied, so the
			// file must hold at least 285 bytes. That also covers the 32-byte slices at offsets
			// 147 and 179 below.
			signLen[0] = (short) cardData.length;
			System.arraycopy(cardData, 0, signCert, 0, 0x011d);
			cardFile[0] = filePath;

			// 9、整理信息2
			System.arraycopy(authInfo, 0, buf, 0, 44);
			System.arraycopy(cardData, 147, snd1, 0, 32);
			System.arraycopy(cardData, 179, snd2, 0, 32);
			System.arraycopy(restoreInfo, 0, inRand, 0, 2);

			// 10、生成随机数
			if (JSecApi.RiCalc(buf, snd1, snd2, inRand, rirand) != 0) {
				return 8;
			}

			// 11、填写随机数
			Random rand = new SecureRandom();
			byte[] randBuf = new byte[33];
			for (int i = 0; i < 33; i++) {
				// nextInt(128) keeps every byte in 0-127, so randBuf[0] % 5 is never negative and
				// n falls in 0-4.
				randBuf[i] = (byte) rand.nextInt(128);
			}
			int n = (int) randBuf[0] % 5; // 0～4

			// 12、发送填写随机数的指令
			int n1 = 0;
			byte[] save = new byte[8];
			// Five writes are sent. The write at position n carries rirand, and its reply is
			// checked and kept. The other four carry 8-byte slices of randBuf from offsets 1, 9,
			// 17 and 25, and their replies and failures are ignored.
			for (int i = 0; i < 5; i++) {
				if (i == n) {
					try {
						System.arraycopy(rirand, 0, writeSessionCommand, 12, 8);
						// 0x35 is the XOR of command bytes 0-11, so only the 8 payload bytes still
						// need folding in before the result is stored at byte 20.
						byte lrc = 0x35;
						for (int j = 0; j < 8; j++) {
							lrc ^= rirand[j];
						}
						writeSessionCommand[20] = lrc;
						byte[] result = commander.transmit(writeSessionCommand);
						if (checkFrame(result) != 0) {
							return 9;
						}
						if (result.length <= 14) {
							return 9;
						}
						if ((result[13] & 0xff) != 0x90 || result[14] != 0x00) {
							return 9;
						}
						System.arraycopy(result, 5, resp, 0, 8);
					} catch (CardException e) {
						e.printStackTrace();
						return 9;
					}
				} else {
					System.arraycopy(randBuf, 0x00 + 8 * n1 + 1, save, 0, 8);
					n1 += 1;
					try {
						System.arraycopy(save, 0, writeSessionCommand, 12, 8);
						byte lrc = 0x35;
						for (int j = 0; j < 8; j++) {
							lrc ^= save[j];
						}
						writeSessionCommand[20] = lrc;
						commander.transmit(writeSessionCommand);
					} catch (CardException e) {
						e.printStackTrace();
					}
				}
			}

			// 13、加密响应
			int t = jSecApi.ProtectRiResp(challenge, rirand, resp, rirand2);
			if (t != 0) {
				return 10;
			}

			// 15、整理所有信息
			System.arraycopy(challenge, 0, retInfo, 0, 16);
			retInfoLen[0] = 16;
			System.arraycopy(restoreInfo, 0, retInfo, 16, 2);
			retInfoLen[0] += 2;
			System.arraycopy(rirand2, 0, retInfo, 18, 32);
			retInfoLen[0] += 32;
		}

		// Without auth_mode, only authInfo is filled before returning 0.
		return 0;
	}

	/**
	 * 检查帧是否完整
	 */
	private int checkFrame(byte[] command) {
		// Returns 0 for a good frame, 1 for a wrong start byte and 2 for a bad checksum. The
		// checksum at index length-2 is the XOR of all bytes before it; for example, the 10-byte
		// select command has its checksum 0x0C at index 8.
		if (command[0] != 0x02) {
			return 1;
		}
		int totalLen = command[1] * 256 + command[2];
		// 计算异或校验位
		byte lrc = 0;
		for (int i = 0; i < totalLen - 2; i++) {
			lrc ^= command[i];
		}
		// 校验失败
		if (command[totalLen - 2] != lrc) {
			return 2;
		}

		return 0;
	}

	private String toHex(byte[] key) {
		String s_key = "";
		for (int i = 0; i < key.length; i++) {
			// Each byte becomes two uppercase hex digits; for example, 0x0A 0xFF gives "0AFF".
			s_key += String.format("%02X", key[i]);
		}
		return s_key;
	}

	public String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	private boolean loadCardFile() {
		try {
			// The path is the hex digest plus ".wz" under CTID on external storage; a missing file
			// or any exception returns false.
			filePath = getSdCardPath() + "/CTID/" + keyHex + ".wz";
			File file = new File(filePath);
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				cardData = new byte[in.available()];
				in.read(cardData);
				in.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
