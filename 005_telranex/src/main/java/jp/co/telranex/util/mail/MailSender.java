/*
 * Collects an SMTP host, a sender, recipients, a subject and a body through setters and add
 * methods, then send() builds one MIME message and delivers it with JavaMail's Transport. Every
 * value must be set before send is called. Recipient lists only grow, because nothing here clears
 * them, so reusing an instance resends to all earlier recipients.
 */
package jp.co.telranex.util.mail;

import java.util.Vector;

import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

/**
 * メール送信を制御します
 */
public class MailSender {

	/**
	 * SMTPホスト名
	 */
	String host = null;

	/**
	 * 送信元
	 */
	String from = null;

	/**
	 * 送信先
	 */
	Vector<String> vecTo = new Vector<>();

	/**
	 * CC送信先
	 */
	Vector<String> vecCc = new Vector<>();

	/**
	 * BCC送信先
	 */
	Vector<String> vecBcc = new Vector<>();

	/**
	 * 件名
	 */
	String subject = null;

	/**
	 * メッセージ本文
	 */
	String msgTxt = null;

	/**
	 * コンストラクタ
	 */
	public MailSender() {
	}

	/**
	 * SMTPホストを設定します
	 *
	 * @param host SMTPホスト
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * 送信元を設定します
	 *
	 * @param from 送信元メールアドレス
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * 件名を設定します
	 *
	 * @param subject 件名
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * メッセージ本文を設定します
	 *
	 * @param msg メッセージ本文
	 */
	public void setMessage(String msg) {
		this.msgTxt = msg;
	}

	/**
	 * 送信先を追加します
	 *
	 * @param to 送信先メールアドレス
	 */
	public void addTo(String to) {
		this.vecTo.add(to);
	}

	/**
	 * CC送信先を追加します
	 *
	 * @param cc CC送信先メールアドレス
	 */
	public void addCc(String cc) {
		this.vecCc.add(cc);
	}

	/**
	 * BCC送信先を追加します
	 *
	 * @param bcc BCC送信先メールアドレス
	 */
	public void addBcc(String bcc) {
		this.vecBcc.add(bcc);
	}

	/**
	 * メール送信を実行します
	 *
	 * @throws Exception
	 */
	public void send() throws Exception {

		// プロパティ設定
		java.util.Properties props = System.getProperties();

		// The host is written into the JVM-wide system properties, so the change is visible to the
		// rest of the process.
		props.put("mail.smtp.host", this.host);

		// メールセッションを作成
		javax.mail.Session session = javax.mail.Session.getDefaultInstance(
				props, null);
		// The default session is created once per JVM and shared by later callers.
		session.setDebug(false);

		// MimeMessageを作成
		javax.mail.internet.MimeMessage msg = new javax.mail.internet.MimeMessage(
				session);

		// from設定
		msg.setFrom(new InternetAddress(this.from));

		// to設定
		javax.mail.internet.InternetAddress[] address = new javax.mail.internet.InternetAddress[this.vecTo
				.size()];
		// Each string is parsed by InternetAddress, which throws on malformed text, aborting send
		// before anything is transmitted.
		for (int nLoop = 0; nLoop < this.vecTo.size(); nLoop++) {
			address[nLoop] = new javax.mail.internet.InternetAddress(
					this.vecTo.get(nLoop));
		}
		// The TO header is set even when no recipient was added, with a zero-length array.
		msg.setRecipients(javax.mail.Message.RecipientType.TO, address);

		// cc 設定
		if (this.vecCc.size() > 0) {
			// CC and BCC are set only when at least one address was added.
			javax.mail.internet.InternetAddress[] address_cc = new javax.mail.internet.InternetAddress[this.vecCc
					.size()];
			for (int nLoop = 0; nLoop < this.vecCc.size(); nLoop++) {
				address_cc[nLoop] = new javax.mail.internet.InternetAddress(
						this.vecCc.get(nLoop));
			}
			msg.setRecipients(javax.mail.Message.RecipientType.CC, address_cc);
		}

		// bcc 設定
		if (this.vecBcc.size() > 0) {
			javax.mail.internet.InternetAddress[] address_bcc = new javax.mail.internet.InternetAddress[this.vecBcc
					.size()];
			for (int nLoop = 0; nLoop < this.vecBcc.size(); nLoop++) {
				address_bcc[nLoop] = new javax.mail.internet.InternetAddress(
						this.vecBcc.get(nLoop));
			}
			msg.setRecipients(javax.mail.Message.RecipientType.BCC, address_bcc);
		}

		// subject 設定
		msg.setSubject(MimeUtility.encodeWord(this.subject, "ISO-2022-JP", "B"));

		// msgText 設定
		msg.setText(this.msgTxt, "ISO-2022-JP");

		// 日付けを設定
		msg.setSentDate(new java.util.Date());

		// 送信
		Transport.send(msg);
	}
}
