/*
 * Holds the integer codes that MessageRouter.receiveMessage compares with msg.what to choose a
 * listener family. Values from 1001 to 1998 reach UI listeners and values from 4001 to 4998 reach
 * service listeners. The boundary constants 1000, 1999, 4000 and 4999 fall in neither range.
 * Declarations are not in numeric order, and two names share one value, so check a new code
 * against every existing value before adding it.
 */
package com.obnoro.llb.events;

/**
 * 消息类别代码，自定义
 */
public class MessageCodes {
	
	
	// codes strictly between 1000 and 1999 go to the UI listeners
	public static final int UI_MSG_1000 = 1000;
	/**
	 * UI_MSG_1001 is the lowest UI code that is actually routed, because the test is msg.what >
	 * 1000; a message sent with UI_MSG_1000 reaches no listener.
	 */
	public static final int UI_MSG_1001 = 1001;
	public static final int UI_MSG_1002 = 1002;
	public static final int UI_MSG_1003 = 1003;
	public static final int UI_MSG_1004 = 1004;
	public static final int UI_MSG_1005 = 1005;
	public static final int UI_MSG_1006 = 1006;
	public static final int UI_MSG_1007 = 1007;
	public static final int UI_MSG_1008 = 1008;
	public static final int UI_MSG_1009 = 1009;
	public static final int UI_MSG_1010 = 1010;
	public static final int UI_MSG_1011 = 1011;
	public static final int UI_MSG_1012 = 1012;
	public static final int UI_MSG_1013 = 1013;
	public static final int UI_MSG_1014 = 1014;
	public static final int UI_MSG_1015 = 1015;
	public static final int UI_MSG_1016 = 1016;
	public static final int UI_MSG_1017 = 1017;
	public static final int UI_MSG_1018 = 1018;
	public static final int UI_MSG_1019 = 1019;
	public static final int UI_MSG_1020 = 1020;
	public static final int UI_MSG_1021 = 1021;
	/**
	 * The sequence jumps here from 1021 to 1048. Codes 1022 to 1047 are declared further down, so
	 * 1000 to 1151 form an unbroken run of values even though the source order is mixed.
	 */
	public static final int UI_MSG_1048 = 1048;
	public static final int UI_MSG_1049 = 1049;
	public static final int UI_MSG_1050 = 1050;
	public static final int UI_MSG_1051 = 1051;
	public static final int UI_MSG_1052 = 1052;
	public static final int UI_MSG_1053 = 1053;
	public static final int UI_MSG_1054 = 1054;
	public static final int UI_MSG_1055 = 1055;
	public static final int UI_MSG_1056 = 1056;
	public static final int UI_MSG_1057 = 1057;
	public static final int UI_MSG_1058 = 1058;
	public static final int UI_MSG_1059 = 1059;
	public static final int UI_MSG_1060 = 1060;
	public static final int UI_MSG_1061 = 1061;
	public static final int UI_MSG_1062 = 1062;
	public static final int UI_MSG_1063 = 1063;
	public static final int UI_MSG_1064 = 1064;
	public static final int UI_MSG_1065 = 1065;
	public static final int UI_MSG_1066 = 1066;
	public static final int UI_MSG_1067 = 1067;
	public static final int UI_MSG_1068 = 1068;
	public static final int UI_MSG_1069 = 1069;
	public static final int UI_MSG_1070 = 1070;
	public static final int UI_MSG_1071 = 1071;
	public static final int UI_MSG_1072 = 1072;
	public static final int UI_MSG_1073 = 1073;
	
	/**
	 * This block fills the 1022 to 1047 gap left above. Only the value matters to routing, not
	 * where a constant is declared.
	 */
	public static final int UI_MSG_1022 = 1022;
	public static final int UI_MSG_1023 = 1023;
	public static final int UI_MSG_1024 = 1024;
	public static final int UI_MSG_1025 = 1025;
	public static final int UI_MSG_1026 = 1026;
	public static final int UI_MSG_1027 = 1027;
	public static final int UI_MSG_1028 = 1028;
	public static final int UI_MSG_1029 = 1029;
	public static final int UI_MSG_1030 = 1030;
	public static final int UI_MSG_1031 = 1031;
	public static final int UI_MSG_1032 = 1032;
	public static final int UI_MSG_1033 = 1033;
	public static final int UI_MSG_1034 = 1034;
	public static final int UI_MSG_1035 = 1035;
	public static final int UI_MSG_1036 = 1036;
	public static final int UI_MSG_1037 = 1037;
	public static final int UI_MSG_1038 = 1038;
	public static final int UI_MSG_1039 = 1039;
	public static final int UI_MSG_1040 = 1040;
	public static final int UI_MSG_1041 = 1041;
	public static final int UI_MSG_1042 = 1042;
	public static final int UI_MSG_1043 = 1043;
	public static final int UI_MSG_1044 = 1044;
	public static final int UI_MSG_1045 = 1045;
	public static final int UI_MSG_1046 = 1046;
	public static final int UI_MSG_1047 = 1047;
	/**
	 * The sequence jumps again to 1100 to 1125. Codes 1074 to 1099 follow right after this block.
	 */
	public static final int UI_MSG_1100 = 1100;
	public static final int UI_MSG_1101 = 1101;
	public static final int UI_MSG_1102 = 1102;
	public static final int UI_MSG_1103 = 1103;
	public static final int UI_MSG_1104 = 1104;
	public static final int UI_MSG_1105 = 1105;
	public static final int UI_MSG_1106 = 1106;
	public static final int UI_MSG_1107 = 1107;
	public static final int UI_MSG_1108 = 1108;
	public static final int UI_MSG_1109 = 1109;
	public static final int UI_MSG_1110 = 1110;
	public static final int UI_MSG_1111 = 1111;
	public static final int UI_MSG_1112 = 1112;
	public static final int UI_MSG_1113 = 1113;
	public static final int UI_MSG_1114 = 1114;
	public static final int UI_MSG_1115 = 1115;
	public static final int UI_MSG_1116 = 1116;
	public static final int UI_MSG_1117 = 1117;
	public static final int UI_MSG_1118 = 1118;
	public static final int UI_MSG_1119 = 1119;
	public static final int UI_MSG_1120 = 1120;
	public static final int UI_MSG_1121 = 1121;
	public static final int UI_MSG_1122 = 1122;
	public static final int UI_MSG_1123 = 1123;
	public static final int UI_MSG_1124 = 1124;
	public static final int UI_MSG_1125 = 1125;
	public static final int UI_MSG_1074 = 1074;
	public static final int UI_MSG_1075 = 1075;
	public static final int UI_MSG_1076 = 1076;
	public static final int UI_MSG_1077 = 1077;
	public static final int UI_MSG_1078 = 1078;
	public static final int UI_MSG_1079 = 1079;
	public static final int UI_MSG_1080 = 1080;
	public static final int UI_MSG_1081 = 1081;
	public static final int UI_MSG_1082 = 1082;
	public static final int UI_MSG_1083 = 1083;
	public static final int UI_MSG_1084 = 1084;
	public static final int UI_MSG_1085 = 1085;
	public static final int UI_MSG_1086 = 1086;
	public static final int UI_MSG_1087 = 1087;
	public static final int UI_MSG_1088 = 1088;
	public static final int UI_MSG_1089 = 1089;
	public static final int UI_MSG_1090 = 1090;
	public static final int UI_MSG_1091 = 1091;
	public static final int UI_MSG_1092 = 1092;
	public static final int UI_MSG_1093 = 1093;
	public static final int UI_MSG_1094 = 1094;
	public static final int UI_MSG_1095 = 1095;
	public static final int UI_MSG_1096 = 1096;
	public static final int UI_MSG_1097 = 1097;
	public static final int UI_MSG_1098 = 1098;
	public static final int UI_MSG_1099 = 1099;
	/**
	 * 1151 is declared ahead of 1126 to 1150, which appear after the service codes below.
	 */
	public static final int UI_MSG_1151 = 1151;
	/**
	 * This is the exclusive upper bound of the UI range, tested with <, so a message with code
	 * 1999 is routed nowhere. No constant here uses 1152 to 1998.
	 */
	public static final int UI_MSG_1999 = 1999;
	
	// codes strictly between 4000 and 4999 go to the service listeners
	public static final int SVC_MSG_4000 = 4000;
	/**
	 * 4001 and 4002 lie inside the service range, so they reach handlers added with
	 * addServiceListener for the same code.
	 */
	public static final int SVC_MSG_4001 = 4001;
	public static final int SVC_MSG_4002 = 4002;
	
	/**
	 * 4500 and 4501 are also inside 4001 to 4998. receiveMessage does not split the range at 4500,
	 * so they are dispatched exactly like 4001 and 4002.
	 */
	public static final int SVC_MSG_4500 = 4500;
	public static final int SVC_MSG_4501 = 4501;
	/**
	 * Like 1999, this is an exclusive bound: a message with code 4999 reaches no listener.
	 */
	public static final int SVC_MSG_4999 = 4999;
	
	/**
	 * These UI codes continue the run after 1125 even though they are declared after the service
	 * codes.
	 */
	public static final int UI_MSG_1126 = 1126;
	public static final int UI_MSG_1127 = 1127;
	public static final int UI_MSG_1128 = 1128;
	public static final int UI_MSG_1129 = 1129;
	public static final int UI_MSG_1130 = 1130;
	public static final int UI_MSG_1131 = 1131;
	public static final int UI_MSG_1132 = 1132;
	/**
	 * Has the same value as UI_MSG_1132. Listeners registered under either name share one map
	 * entry, and each receives messages sent under the other name.
	 */
	public static final int UI_MSG_1132_ALT = 1132;
	public static final int UI_MSG_1133 = 1133;
	public static final int UI_MSG_1134 = 1134;
	public static final int UI_MSG_1135 = 1135;
	public static final int UI_MSG_1136 = 1136;
	public static final int UI_MSG_1137 = 1137;
	public static final int UI_MSG_1138 = 1138;
	public static final int UI_MSG_1139 = 1139;
	/**
	 * 1140 to 1150 complete the run and meet 1151, which is declared earlier.
	 */
	public static final int UI_MSG_1140= 1140;
	public static final int UI_MSG_1141= 1141;
	public static final int UI_MSG_1142= 1142;
	public static final int UI_MSG_1143= 1143;
	public static final int UI_MSG_1144= 1144;
	public static final int UI_MSG_1145= 1145;
	public static final int UI_MSG_1146= 1146;
	public static final int UI_MSG_1147= 1147;
	public static final int UI_MSG_1148= 1148;
	public static final int UI_MSG_1149 = 1149;
	public static final int UI_MSG_1150 = 1150;
}
