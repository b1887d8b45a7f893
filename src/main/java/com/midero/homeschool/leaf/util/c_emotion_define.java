/*
 * Maps emotion ids to drawables and back. Ids 1 to 14 index FACES at id - 1, and ID_DELETE maps to
 * the delete key. Each of the seven page arrays holds two faces followed by the delete key.
 */
package com.midero.homeschool.leaf.util;

import com.midero.homeschool.R;

/**
 * The emotions of the input panel: emotion id n is the drawable face_n (the name ExpressionUtil looks
 * up for "/:w_n:"); each page ends with the delete key (chat_emotion_cross).
 */
public class c_emotion_define {
	public static final int ID_DELETE = 0;
	/**
	 * The single shared instance is created lazily under the class lock by getinstance.
	 */
	private static c_emotion_define instance;
	private static final int[] FACES = {R.drawable.face_1, R.drawable.face_2, R.drawable.face_3, R.drawable.face_4,
			R.drawable.face_5, R.drawable.face_6, R.drawable.face_7, R.drawable.face_8, R.drawable.face_9,
			R.drawable.face_10, R.drawable.face_11, R.drawable.face_12, R.drawable.face_13, R.drawable.face_14};

	public int[] emotion_id_list1 = {1, 2, ID_DELETE};
	public int[] emotion_id_list2 = {3, 4, ID_DELETE};
	public int[] emotion_id_list3 = {5, 6, ID_DELETE};
	public int[] emotion_id_list4 = {7, 8, ID_DELETE};
	public int[] emotion_id_list5 = {9, 10, ID_DELETE};
	public int[] emotion_id_list6 = {11, 12, ID_DELETE};
	public int[] emotion_id_list7 = {13, 14, ID_DELETE};

	public static synchronized c_emotion_define getinstance() {
		if (instance == null) {
			instance = new c_emotion_define();
		}
		return instance;
	}

	public int get_Resoure_by_id(int id) {
		// Id 3 gives FACES[2], that is face_3; 0 gives the delete key; any other id lies outside
		// FACES.
		return id == ID_DELETE ? R.drawable.chat_emotion_cross : FACES[id - 1];
	}

	public int get_id_by_Resoure(int resId) {
		if (resId == R.drawable.chat_emotion_cross) {
			return ID_DELETE;
		}
		for (int i = 0; i < FACES.length; i++) {
			if (FACES[i] == resId) {
				return i + 1;
			}
		}
		// -1 is returned for a drawable that is neither a face nor the delete key.
		return -1;
	}
}
