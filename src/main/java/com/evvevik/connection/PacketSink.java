package com.evvevik.connection;

import com.evvevik.crypto.blowfish.BlowfishCipher;
import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.dispatch.connection.OrderCache;
import com.evvevik.dispatch.messages.base.DisconnectPushMessage;
import com.evvevik.dispatch.messages.responses.AccountPositionResponse;
import com.evvevik.dispatch.messages.responses.AccountQueryResponse;
import com.evvevik.dispatch.messages.responses.AccountResponse;
import com.evvevik.dispatch.messages.responses.AccountTypeResponse;
import com.evvevik.dispatch.messages.responses.AuthChallengeResponse;
import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.dispatch.messages.responses.DetailedAccountResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;
import com.evvevik.dispatch.messages.responses.ItemListResponse;
import com.evvevik.dispatch.messages.responses.ItsVerifyResponse;
import com.evvevik.dispatch.messages.responses.MarginRatioResponse;
import com.evvevik.dispatch.messages.responses.OrderRecordResponse;
import com.evvevik.dispatch.messages.responses.PositionSnapshotResponse;
import com.evvevik.dispatch.messages.responses.SessionInfoResponse;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.network.session.SessionState;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * PacketSink collects the encrypted bytes of a complete message from FrameDecoder, decrypts them
 * and hands each line on: the reply code comes first, then the tag/value fields, all split on
 * "|". Each line becomes the response class of its code and goes to the EventDispatcher notify
 * method of that class.
 */
public final class PacketSink {

	private static PacketSink instance = null;

	private ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public static synchronized PacketSink getInstance() {
		if (instance == null) {
			instance = new PacketSink();
		}
		return instance;
	}

	/**
	 * Drops the bytes not yet processed.
	 */
	public final synchronized void clear() {
		this.pending.reset();
	}

	/**
	 * Takes the bytes from 0 up to the buffer's position.
	 */
	public final synchronized void appendBuffer(ByteBuffer buffer) {
		this.pending.write(buffer.array(), 0, buffer.position());
	}

	public final synchronized void appendBytes(byte[] bytes, int length) {
		this.pending.write(bytes, 0, length);
	}

	/**
	 * Decrypts what was appended, then dispatches every line of it. A line that fails to parse is
	 * logged and skipped.
	 */
	public final void process() {
		String text = null;
		synchronized (this) {
			byte[] data = this.pending.toByteArray();
			this.pending.reset();
			try {
				byte[] plain;
				if (NetworkConfig.encryptionEnabled) {
					plain = BlowfishCipher.decryptCbc(data, NetworkConfig.fallbackKey, SessionState.getInstance().getPrivateKey());
					// the last 8 bytes of the ciphertext become the next IV, as on the sending side
					byte[] iv = new byte[8];
					System.arraycopy(data, data.length - iv.length, iv, 0, iv.length);
					SessionState.getInstance().setPrivateKey(iv);
				} else {
					plain = BlowfishCipher.decryptEcb(data, NetworkConfig.fallbackKey);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (byte b : plain) {
					if (b != 0) {
						out.write(b);
					}
				}
				text = out.toString("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		for (String line : text.split("\r\n")) {
			if (line.length() == 0) {
				continue;
			}
			try {
				dispatch(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dispatch(String line) {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		int code = Integer.parseInt(line.split("\\|", 2)[0].trim());
		switch (code) {
		case 3002:
			dispatcher.notifyAccount(new AccountResponse(line));
			break;
		case 3003:
			OrderCache.getInstance().clear();
			break;
		case 3005:
			dispatcher.notifyAuthChallenge(new AuthChallengeResponse(line));
			break;
		case 3007:
			dispatcher.notifyDetailedAccount(new DetailedAccountResponse(line));
			break;
		case 3008:
			dispatcher.notifySessionInfo(new SessionInfoResponse(line));
			break;
		case 3010:
			dispatcher.notifyHeartbeatTimer();
			break;
		case 3102:
			dispatcher.notifyErrorResponse2(new ErrorResponse2(line));
			break;
		case 3202:
			dispatcher.notifyItsVerify(new ItsVerifyResponse(line));
			break;
		case 3203:
			dispatcher.notifyAccountQuery(new AccountQueryResponse(line));
			break;
		case 3204:
			dispatcher.notifyAccountPosition(new AccountPositionResponse(line));
			break;
		case 3205:
			dispatcher.notifyInstrumentDetail(new InstrumentDetailResponse(line));
			break;
		case 3207:
			dispatcher.notifyOrderRecord(new OrderRecordResponse(line));
			break;
		case 3209: {
			TradeOrderResponse order = new TradeOrderResponse(line, false);
			OrderCache.getInstance().put(order);
			dispatcher.notifyTradeOrder(order);
			break;
		}
		case 3303:
			dispatcher.notifyTradeOrder(new TradeOrderResponse(line, true));
			break;
		case 3210:
			dispatcher.notifyDisconnectPush(new DisconnectPushMessage(line));
			break;
		case 3211:
			dispatcher.notifyAccountType(new AccountTypeResponse(line));
			break;
		case 3212:
			dispatcher.notifyMarginRatio(new MarginRatioResponse(line));
			break;
		case 3215:
			dispatcher.notifyPositionSnapshot(new PositionSnapshotResponse(line));
			break;
		case 3217:
			dispatcher.notifyItemList(new ItemListResponse(line));
			break;
		case 3302:
			dispatcher.notifySsmError(new SsmErrorResponse(line));
			break;
		case 3403:
			dispatcher.notifyCalculateFee(new CalculateFeeResponse(line));
			break;
		case 3506:
			dispatcher.notifyErrorResponse(new ErrorResponse(line));
			break;
		default:
			break;
		}
	}
}
