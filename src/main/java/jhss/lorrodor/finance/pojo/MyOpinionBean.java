/*
 * Holds one question-and-answer pair, filled by the two-argument constructor, by decode from the
 * "q" and "a" keys of a JSON object, or by setQ and setA. getList builds a fixed in-memory list of
 * sixteen sample entries without any JSON.
 */
package jhss.lorrodor.finance.pojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOpinionBean implements pojoInterface {
	private String question;
	private String answer;
	/**
	 * The JSON keys are single letters that match the getQ and getA accessor names rather than the
	 * field names.
	 */
	private final String QUESTION = "q";
	private final String ANSWER = "a";

	/**
	 * Leaves both fields null until decode or the setters run.
	 */
	public MyOpinionBean() {
	}

	public MyOpinionBean(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	/**
	 * Each call builds a new ArrayList, so changes to one returned list do not affect later calls.
	 * The second constructor argument alternates between "question" and "answer" only from the
	 * fourth entry on, giving nine "question" entries and seven "answer" entries.
	 */
	public static List<MyOpinionBean> getList() {
		List<MyOpinionBean> list = new ArrayList<MyOpinionBean>();
		list.add(new MyOpinionBean("这是问题一哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦","question"));
		list.add(new MyOpinionBean("这是问题九哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦,","question"));
		list.add(new MyOpinionBean("这是问题二哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦","question"));
		list.add(new MyOpinionBean("this is answer two","answer"));
		list.add(new MyOpinionBean("这是问题三哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦","question"));
		list.add(new MyOpinionBean("this is answer three","answer"));
		list.add(new MyOpinionBean("这是问题四哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦","question"));
		list.add(new MyOpinionBean("this is answer four","answer"));
		list.add(new MyOpinionBean("这是问题五哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦","question"));
		list.add(new MyOpinionBean("this is answer five","answer"));
		list.add(new MyOpinionBean("这是问题六哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦","question"));
		list.add(new MyOpinionBean("this is answer six","answer"));
		list.add(new MyOpinionBean("这是问题七哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦","question"));
		list.add(new MyOpinionBean("this is answer sever","answer"));
		list.add(new MyOpinionBean("这是问题八哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦","question"));
		list.add(new MyOpinionBean("this is answer eight","answer"));
		return list;
	}

	@Override
	public void decode(JSONObject jObject) throws JSONException {
		// question is assigned before answer is read, so if the "a" key is missing, JSONException
		// is thrown after question has already changed.
		this.question = jObject.getString(QUESTION);
		this.answer = jObject.getString(ANSWER);
	}

	@Override
	public void display() {

	}

	@Override
	public JSONObject encode() {
		return null;
	}

	/**
	 * The accessors for answer and question are named getA/setA and getQ/setQ.
	 */
	public String getA() {
		return answer;
	}

	public String getQ() {
		return question;
	}

	/**
	 * @param answer
	 *            the answer to set
	 */
	public void setA(String answer) {
		this.answer = answer;
	}

	/**
	 * @param question
	 *            the question to set
	 */
	public void setQ(String question) {
		this.question = question;
	}

}
