/*
 * Stand-in for SMSSDK (cn.smssdk), an SMS sign-in service: a plain stand-in that sends no SMS. The
 * code it stands for is the phone's last four digits, which the stand-in server's regist and
 * resetpassword check (README).
 */
package cn.smssdk;

public class SMSSDK {

	public static void getVerificationCode(String zone, String phone) {
	}
}
