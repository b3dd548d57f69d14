/*
 * Holds app-wide constants and a few mutable static fields that any class can read or change.
 * Nested classes group related codes: intent keys and results, game modes, guide and result kinds,
 * sound ids, and string tokens for values and types. The nested classes are non-static, but their
 * static final constants are still read as C.Name.CONSTANT without any instance.
 */
package com.weldebex.android.casualgame.common;

import com.weldebex.android.casualgame.websocket.HzServerManager;

import java.util.HashMap;

public class C {
	/**
	 * A process-wide slot for the server manager; it starts null, so any reader that runs before
	 * it is assigned gets null.
	 */
	public static HzServerManager HzServerMgr = null;
	/**
	 * Utility.setDeviceType writes this: 1 when the device name contains one of three listed model
	 * codes, 2 for any other name. Until that runs it holds 2.
	 */
	public static int MODEL_TYPE = 2; //1:갤럭시 S3 세로모드, 2:나머지
	
	/**
	 * These statics are shared by every screen and last for the whole process, so a value set in
	 * one game flow, such as a lowered mission4_life, stays until code writes it again.
	 */
	public static int playerNum = 0;
	public static int mission4_life = 3;
	public static boolean isTutorialLoading = true;
	public static boolean isKorean = false;
	public static int MODE = 1;
	
	/**
	 * 언어 종류
	 */
	public static final int KOREAN = 100001;
	/**
	 * The language codes sit at 100001 and up, above every other int code in this class, so they
	 * cannot clash with them; isKorean above is a separate flag.
	 */
	public static final int ENGLISH = 100002;
	
	/**
	 * AMS 연동 정보
	 */
	public class AMS {
		public static final String KEY = "YOUR_AMS_KEY";
		public static final String SECRET = "YOUR_AMS_SECRET";
		public static final String TARGET = "mobile";
	}
	
	/**
	 * 폰트 파일
	 */
	public class FontType {
		public static final String HELV_BD = "helvetica_bd.otf";
		public static final String HELV_STD = "helvetica_std.otf";
		/**
		 * Each font is a file name with its extension; Helvetica and Nanum come in bold and
		 * standard weights, and the youth font in one.
		 */
		public static final String NANUM_BD = "nanumbarungothic_bd.ttf";
		public static final String NANUM_STD = "nanumbarungothic_std.ttf";
		public static final String YOUTH_STD = "youth.ttf";
	}
	
	/**
	 * Preferences
	 *
	 */
	public class Pref {
		/**
		 * Utility uses this as the SharedPreferences file name when saving and loading int
		 * settings, so renaming it leaves earlier saved values in the old file.
		 */
		public static final String NAME = "com.weldebex.android.casualgame";
		
	}
	
	/**
	 * Message Handler
	 *
	 */
	public class Message {
		
		
		
	}
	
	/**
	 * Intent 정보
	 *
	 */
	public class Intent {
		
		// key
		public static final String KEY_TYPE = "TYPE";
		/**
		 * Each key string is its constant's name without the KEY_ prefix, e.g. KEY_STAGE is
		 * "STAGE", so both sides of a hand-off must use the same constant.
		 */
		public static final String KEY_FLOW = "FLOW";
		public static final String KEY_MISSION = "MISSION";
		public static final String KEY_STAGE = "STAGE";
		public static final String KEY_USER = "USER";
		
		// value
		public static final int VALUE_WIN = 1;
		public static final int VALUE_LOSE = 2;
		
	}
	
	/**
	 * 게임 모드 종류
	 *
	 */
	public class GameMode {
		
		public static final int USER_1 = 1; //중앙정렬
		public static final int USER_2 = 2; //듀얼 화면
		
	}
	
	/**
	 * 화면 해상도 종류
	 * 
	 *
	 */
	public static final int TYPE_1280_800 = 1;
	/**
	 * These codes, STORY_MODE and GAME_MODE below, and GameMode all reuse 1 and 2, so a bare int
	 * does not say which group it comes from.
	 */
	public static final int TYPE_1920_1080 = 2;
	
	/**
	 * 게임 실행 종류
	 * 
	 *
	 */
	public static final int STORY_MODE = 1;
	public static final int GAME_MODE = 2;
	
	/**
	 * 가이드 종류
	 *
	 */
	public class GuideType {
		
		/**
		 * Guide codes run from 1 to 9 with no gaps or repeats; the blow-mission prompts take 4 to
		 * 7.
		 */
		public static final int READY = 1;
		public static final int GO = 2;
		public static final int CLEAR = 3;
		
		// 불기 MISSION 가이드
		public static final int BLOW = 4;
		public static final int FASTER = 5;
		public static final int LONGER = 6;
		public static final int STRONGER = 7;
		
		public static final int ANSWER = 8;
		public static final int WRONG = 9;
		
	}
	
	/**
	 * 게임 결과 종류
	 * 
	 *
	 */
	public class ResultType {
		
		/**
		 * Result codes are multiples of 10 from 10 to 60, so none equals a GuideType code, which
		 * run from 1 to 9.
		 */
		public static final int CLEAR = 30;
		
		// 점수 결과(퍼센트)
		public static final int EXCELLENT = 40;
		public static final int GOOD = 50;
		/**
		 * SUCCESS is 10, the lowest number here, so these values do not rank the results; compare
		 * them only for equality.
		 */
		public static final int SUCCESS = 10;
		public static final int TRY_AGAIN = 60;
		
		public static final int TIMEOUT = 20;
		
	}
	
	/**
	 * 사운드 종류
	 * 
	 *
	 */
	public class Sound {
		
		/**
		 * This is an instance field in a non-static inner class: it exists only in a Sound built
		 * from a C instance, and each such Sound holds its own map.
		 */
		public HashMap<Integer, Integer> mSoundIdMap = new HashMap<Integer, Integer>();
		
		/**
		 * Every id in this class differs from the others (1 to 27, 104 to 106, 1011 to 1083, 2001,
		 * 2002, 3001 and 3003 to 3008), so each can serve as a unique key.
		 */
		public static final int BOMB = 15;
		public static final int GARLIC = 16;
		public static final int OH_NO = 17;
		public static final int YOU_ARE_THE_BEST = 18;
		public static final int YOU_LOSE = 19;
		// 스토리 
		public static final int MISSION1_STAGE1_1 = 1011;
		public static final int MISSION1_STAGE1_2 = 1012;
		public static final int MISSION1_STAGE1_3 = 1013;
		public static final int MISSION1_STAGE2_1 = 1021;
		public static final int MISSION1_STAGE2_2 = 1022;
		public static final int MISSION1_STAGE2_3 = 1023;
		public static final int MISSION1_STAGE3_1 = 1031;
		public static final int MISSION1_STAGE3_2 = 1032;
		public static final int MISSION1_STAGE3_3 = 1033;
		public static final int MISSION1_STAGE4_1 = 1041;
		public static final int MISSION1_STAGE4_2 = 1042;
		public static final int MISSION1_STAGE4_3 = 1043;
		public static final int MISSION1_STAGE4_BGM = 104;
		public static final int MISSION1_STAGE5_1 = 1051;
		public static final int MISSION1_STAGE5_2 = 1052;
		public static final int MISSION1_STAGE5_3 = 1053;
		public static final int MISSION1_STAGE5_BGM = 105;
		public static final int MISSION1_STAGE6_1 = 1061;
		public static final int MISSION1_STAGE6_2 = 1062;
		public static final int MISSION1_STAGE6_3 = 1063;
		public static final int MISSION1_STAGE6_BGM = 106;
		public static final int MISSION1_STAGE7_1 = 1071;
		public static final int MISSION1_STAGE7_2 = 1072;
		public static final int MISSION1_STAGE7_3 = 1073;
		public static final int MISSION1_STAGE8_1 = 1081;
		public static final int MISSION1_STAGE8_2 = 1082;
		public static final int MISSION1_STAGE8_3 = 1083;
		

		
		/**
		 * These count down from WOW at 13 to BLOW at 1; with 14 to 27 elsewhere in the class, the
		 * small ids fill 1 to 27 once each.
		 */
		public static final int WOW = 13;
		public static final int TIME_OUT = 12;
		public static final int SUCCESS = 11;
		public static final int STRONGER = 10;
		public static final int READY = 9;
		public static final int NEW_RECORD = 8;
		public static final int LONGER = 7;
		public static final int GO = 6;
		public static final int FASTER = 5;
		public static final int CLEAR = 4;
		public static final int BLOW_STRONG = 3;
		public static final int BLOW_NORMAL = 2;
		public static final int BLOW = 1;
		
		public static final int JUMP = 3001;
		public static final int PUDDLE = 3004;
		public static final int CRASH_2 = 3003;
		public static final int COIN = 3005;
		public static final int COIN_FEVER = 3006;
		public static final int FIVE_SECOND = 3007;
		public static final int FEVER_START = 3008;
		
		// Hint Sound
		public static final int HINT_CLICK = 20;
		public static final int HINT_EFFECT = 21;
		public static final int HINT_EMPTY = 22;
		// Mission3
		public static final int PERFECT = 23;
		public static final int OPPS = 24;
		public static final int EXCELLENT = 25;
		public static final int GOOD = 26;
		public static final int TRY_AGAIN = 27;
		// Mission4
		public static final int AH_AH = 14;
		
		/**
		 * GuideType also has ANSWER and WRONG, as 8 and 9, so a guide code cannot stand in for the
		 * sound id of the same name.
		 */
		public static final int ANSWER = 2001;
		public static final int WRONG = 2002;

	}
	
	
	/**
	 * Value 을 담당한다.
	 *
	 */
	public class Value {
		
		// 공통
		public static final String HOME = "home";
		public static final String SKIP = "skip";
		public static final String PLAY = "play";
		public static final String CLEAR = "clear";
		public static final String NEW_RECORD = "new_record";
		public static final String ALIVE = "alive";
		public static final String SUCCESS = "success";
		public static final String EXCELLENT = "excellent";
		public static final String GOOD = "good";
		public static final String TRY = "try";
		public static final String TIMEOUT = "timeout";
		public static final String FEVER_START = "fever_start";
		public static final String FEVER = "fever";
		public static final String FEVER_STOP = "fever_stop";
		public static final String HINT = "hint";
		public static final String DEFAULT = "default";
		public static final String LEFT = "left";
		public static final String RIGHT = "right";
		public static final String RESTART = "restart";
		/**
		 * Unlike most tokens here, these values differ from their names: TOP is "up" and BOTTOM is
		 * "down".
		 */
		public static final String TOP = "up";
		public static final String BOTTOM = "down";
		public static final String QUIT = "quit";
		public static final String NEXT = "next";
		public static final String RESUME = "resume";
		/**
		 * These are strings, not booleans; Boolean.parseBoolean turns them into true and false.
		 */
		public static final String TRUE = "true";
		public static final String READY = "ready";
		public static final String GO = "go";
		public static final String FALSE = "false";
		public static final String STOP = "stop";
		public static final String LOSE = "lose";
		public static final String WIN = "win";
		public static final String NEXT_MISSION = "next_mission";
		
		
		public static final String OOPS = "oops";
		public static final String PERFECT = "perfect";
		
		public static final String USE_ITEM_1 = "use_item_1";
		public static final String USE_ITEM_2 = "use_item_2";
		public static final String USE_ITEM_3 = "use_item_3";
		public static final String ITEM_1 = "item_1";
		public static final String ITEM_2 = "item_2";
		public static final String ITEM_3 = "item_3";
		
		// 로딩(로그) - 서비스
		public static final String LOADING = "loading";
		
		// 로그 - 블로우 게임
		public static final String RESULT_OK = "result_ok";
		public static final String TV_READY = "tv_ready";
		
		public static final String CONNECT = "connect";
		public static final String DISCONNECT = "disconnect";
		
		
		public static final String BLOW_STRONGER = "blow_stronger";
		public static final String BLOW_FASTER = "blow_faster";
		
		public static final String USER1_READY = "user1_ready";
		public static final String USER2_READY = "user2_ready";
		
		// 로그 - 뮤비
		public static final String SHOW_PAUSE = "show_pause";
		public static final String SHOW_QUIT = "show_quit";
		
		// 로그 - 타입
		public static final String GAME_MODE = "game_mode";

		// 로그 - 게임모드 상태
		public static final String STORY_MODE = "story_mode";
		public static final String VS_MODE = "vs_mode";
		
		// 로그 - 게임 모드
		public static final String USER_1 = "user_1";
		public static final String USER_2 = "user_2";
		
		// 로그 - 버튼
		public static final String MISSION1 = "mission1";
		/**
		 * Missions 1 and 2 have both start and end tokens; missions 3 and 4 have only end tokens.
		 */
		public static final String MISSION1_START= "mission1_start";
		public static final String MISSION1_END = "mission1_end";
		public static final String MISSION2 = "mission2";
		public static final String MISSION2_START = "mission2_start";
		public static final String MISSION2_END = "mission2_end";
		public static final String MISSION3 = "mission3";
		public static final String MISSION3_END = "mission3_end";
		public static final String MISSION4 = "mission4";
		public static final String MISSION4_END = "mission4_end";
		public static final String INTRO_START = "intro_start";
		public static final String INTRO_END = "intro_end";
		public static final String ENDING_START = "ending_start";
		public static final String ENDING_END = "ending_end";
		public static final String M_READY = "m_ready";
		public static final String BANG = "bang";

		
		
		
		// 로그 - 화성 발견 검색
		public static final String CYCLE_ON = "cycle_on";
		public static final String CYCLE_OFF = "cycle_off";

		// 로그 - 댄싱 - 컨트롤 키패드
		public static final String ERROR_1 = "error_1";
		public static final String ERROR_2 = "error_2";
		public static final String ERROR_3 = "error_3";

		
		// 로그 - 기타
		public static final String KOREAN = "korean";
		public static final String ENGLISH = "english";
		public static final String TUTORIAL_OK = "tutorial_ok";
		public static final String DISCONNECT_USER_1 = "disconnect_user_1";
		public static final String DISCONNECT_USER_2 = "disconnect_user_2";
		public static final String VIEW_ENDING = "view_ending";
		
	}
	
	
	/**
	 * Type 을 담당한다.
	 * 
	 */
	public class Type {

		// Pref 콜백 종류
		
		public static final String BLOW_STAGE = "blow_stage";
		/**
		 * Per the group comment, these are preference callback kinds, named by game area: blow,
		 * run, dance and find.
		 */
		public static final String BLOW_VALUE = "blow_value";
		public static final String MOVIE = "movie";
		public static final String RUN_CONTROL = "run_control";
		
		public static final String DANCE_DIRECTION = "dance_direction";
		public static final String DANCE_RESULT = "dance_result";
		public static final String DANCE_STAGE = "dance_stage";
		public static final String RUN_DIRECTION = "run_direction";
		public static final String RUN_EFFECT = "run_effect";
		public static final String RUN_RESULT = "run_result";
		
		public static final String FIND_ANSWER = "find_answer";
		public static final String FIND_SELECT = "find_select";
		/**
		 * This has the same text as Value.GAME_MODE, so the string alone does not tell the two
		 * apart.
		 */
		public static final String GAME_MODE = "game_mode";
		public static final String FIND_RESULT = "find_result";
		
		public static final String BLOW_GAUGE = "blow_gauge";
		
		public static final String CONVERGENCE = "convergence";
		
		
		
		// Surface 뷰 종류
		public static final String FLOW = "flow";
		public static final String POPUP = "popup";
		
		
	}
	
	
	
}
