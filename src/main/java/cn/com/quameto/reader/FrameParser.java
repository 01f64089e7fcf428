/*
 * Reassembles reply frames that arrive as BLE notifications. Each frame starts with 0x02, holds a
 * big-endian length in bytes 1-2, and ends with an XOR checksum byte followed by 0x03. A frame of
 * up to 20 bytes is checked at once. A longer frame is collected in 20-byte packets in parseState
 * 2, while a 500 ms timer clears everything if the next packet is late. A valid frame goes to the
 * listener with whether its status byte is zero, and any error drops the partial frame and returns
 * to state 0.
 */
package cn.com.quameto.reader;

import android.os.CountDownTimer;

public class FrameParser {
	private int parseState = 0;
	/**
	 * Holds the byte before the checksum of a single-packet frame; isIdle reports whether it is
	 * zero. It stays 0 for multi-packet frames.
	 */
	private byte[] statusBytes = new byte[1];// 读写器状态（固定一个字节存放）
	private byte[] frameBuffer;// 用来存储响应
	private int frameLength;// 保存响应的长度
	private int frameIndex;// 当前帧的下标
	private static int frameCount;// 当前分帧传输的序号
	private int expectedLength;// 要传输的总长度
	private int receivedLength;// 接收了的总数据长度
	private CountDownTimer timeoutTimer = new CountDownTimer(500, 500) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			parseState = 0;
			frameCount = 0;
			frameIndex = 0;
			expectedLength = 0;
			frameBuffer = null;
			frameLength = 0;
			statusBytes[0] = 0;
			receivedLength = 0;
		}
	}; // 分包发送超时定时器
	private FrameCallback listener;

	public FrameParser(FrameCallback listener){
		this.listener = listener;
	}

	public boolean isIdle() {
		return statusBytes[0] == 0;
	}

	public byte[] getFrame() {
		return frameBuffer;
	}

    public boolean parseFrame(byte[] buffer) {

		switch (parseState) {
			case 0:
				if (buffer[0] == 2) {
					// For example, length bytes 0x00 0x2A give 42, which is over 20 and starts
					// multi-packet collection.
					expectedLength = ((buffer[1] & 0xFF) << 8) | (buffer[2] & 0xFF);
					// 分包传输第1包
					if (expectedLength > 20) {
						// The first packet of a split frame must be exactly 20 bytes, with bytes 3
						// and 4 equal to 1 and 0.
						if ((buffer.length == 20) && (buffer[3] == 1) && (buffer[4] == 0)) {
							frameBuffer = new byte[expectedLength];
							System.arraycopy(buffer, 0, frameBuffer, 0, buffer.length);
							receivedLength = buffer.length;
							parseState = 2;
							timeoutTimer.start();// 启动定时器
						} else {
							parseState = 0;
						}
					}
					// 未分包
					else {
						// 长度不一致
						if (buffer.length != expectedLength) {
							parseState = 0;
						} else
						if ((buffer.length >= 8) && (buffer[buffer.length - 1] == 3) && (buffer[3] == 1) && (buffer[4] == 0)) {
							byte xor = xorChecksum(buffer, buffer.length - 2);
							if (xor != buffer[buffer.length - 2]) {
								parseState = 0;
							} else {
								statusBytes[0] = buffer[buffer.length - 3];
								frameLength = buffer.length;
								frameBuffer = new byte[frameLength];
								System.arraycopy(buffer, 0, frameBuffer, 0, frameLength);
								parseState = 3;
							}
						} else {
							parseState = 0;
						}
					}
				} else {
					parseState = 0;
				}
				break;
			case 2:
				// Restarting the timer on each packet gives every following packet its own 500 ms
				// to arrive.
				timeoutTimer.cancel();
				timeoutTimer.start();
				// 长度错误
				if (receivedLength + buffer.length > expectedLength) {
					parseState = 0;
				} else if (receivedLength + buffer.length < expectedLength) {
					// 不是中间包
					if (buffer.length != 20) {
						parseState = 0;
					} else {
						System.arraycopy(buffer, 0, frameBuffer, receivedLength, buffer.length);
						receivedLength = receivedLength + buffer.length;
					}
				} else {
					System.arraycopy(buffer, 0, frameBuffer, receivedLength, buffer.length);
					receivedLength = buffer.length;
					byte xor = xorChecksum(frameBuffer, frameBuffer.length - 2);
					// 末尾字节不是0x03
					if (frameBuffer[frameBuffer.length - 1] != 3) {
						parseState = 0;
					} else if (xor != frameBuffer[frameBuffer.length - 2]) {
						parseState = 0;
					} else {
						// 整理frameBuffer
						byte[] tmpBuffer = new byte[expectedLength];
						System.arraycopy(frameBuffer, 0, tmpBuffer, 0, tmpBuffer.length);
						frameBuffer = tmpBuffer;
						parseState = 3;
						timeoutTimer.cancel();
					}
				}
				break;
			// 完整的一帧
			case 3:
				break;
			default:
				parseState = 0;
				break;
		}

		// 已经获得完整的一帧，通知
        if (parseState == 3) {
            frameCount = 0;
            // The listener receives the buffer array itself, so clearing the field in the reset
            // below does not affect the array it holds.
            listener.onFrame(isIdle(), getFrame());
			parseState = 0;
        }

		// 复位解析状态
		if (parseState == 0) {
			frameCount = 0;
			frameIndex = 0;
			expectedLength = 0;
			frameBuffer = null;
			frameLength = 0;
			statusBytes[0] = 0;
			receivedLength = 0;
			// Returns false both after an error and after a delivered frame; it returns true only
			// while more packets are awaited.
			return false;
		}

		return true;
	}

	/**
	 * 异或校验和
	 */
	public byte xorChecksum(byte[] buffer, int length) {
		// XORs the first length bytes, stopping early at the end of the array; null gives 0.
		if (buffer == null) {
			return 0;
		}

		byte checksum = 0;
		for (int i = 0; i < buffer.length && i < length; i++) {
			checksum ^= buffer[i];
		}
		return checksum;
	}
}
