/*
 * Stand-in for SMSSDK (cn.smssdk), an SMS sign-in service: a plain stand-in that sends no SMS.
 */
package cn.smssdk;

public class SMSSDK {

	public static void getVerificationCode(String zone, String phone) {
	}
}
