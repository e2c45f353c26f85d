// Stand-in for the UC pay SDK's response: the billing stand-in never sends one (it answers unpaid).
package cn.uc.paysdk.face.commons;

public class Response {

	private int type;
	private String data;
	private String message;

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
