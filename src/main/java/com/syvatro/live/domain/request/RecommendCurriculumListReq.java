/*
 * Holds a city code, the ids of courses already entered, a paging cursor and an int subject code,
 * each set through its own setter.
 */
package com.syvatro.live.domain.request;

import java.util.List;

public class RecommendCurriculumListReq {

	private String city_code; /*    城市代码 */
    /**
     * The list reference is stored as passed, so a null list stays null.
     */
    private List<String> curriculum_id_list; /*   已进入教室的课程ID   */
    /**
     * An int default of 0 means a request that never calls setLast_id asks from the start.
     */
    private int last_id; /*    last_id（上次接口返回的last_id，传0则是第一页,满足队列的需求使curriculum_id不重复出现）   */
    private int subject_code; /*    科目代码   */

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public List<String> getCurriculum_id_list() {
		return curriculum_id_list;
	}

	public void setCurriculum_id_list(List<String> curriculum_id_list) {
		this.curriculum_id_list = curriculum_id_list;
	}

	public int getLast_id() {
		return last_id;
	}

	public void setLast_id(int last_id) {
		this.last_id = last_id;
	}

	public int getSubject_code() {
		return subject_code;
	}

	public void setSubject_code(int subject_code) {
		this.subject_code = subject_code;
	}
}
