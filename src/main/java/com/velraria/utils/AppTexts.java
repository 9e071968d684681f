/*
 * Holds the app's fixed display strings and index constants, grouped in nested static classes by
 * screen or menu. Most groups pair int constants, chained from zero by adding one, with parallel
 * titles and descriptions arrays, so a constant is the position of its label and its description,
 * and count is the arrays' length. There is no state and there are no methods; callers index the
 * arrays directly, so reordering constants without reordering the arrays shifts every label.
 */
package com.velraria.utils;

public class AppTexts
{
	/**
	 * Four top-level tabs; ordinal() gives 0 to 3 in declared order, so reordering changes any
	 * index taken from it.
	 */
	public enum MainTab
	{
		MAP,
		TUAN,
		ACCOUNT,
		SYS
	}

	// 排序 最新 销量 最低 最高
	public enum SortMode
	{
		ZUIXIN,
		XIAOLIANG,
		DIJIA,
		GAOJIA
	}
	
	// 排序模式
	public static final class SortTexts
	{
		public static final int LATEST = 0;				// 最新
		/**
		 * Each index is the previous one plus one, so LATEST to HIGHEST run 0 to 3 and index the
		 * four titles directly.
		 */
		public static final int SALES = LATEST + 1;		// 销量
		public static final int LOWEST = SALES + 1;		// 最低
		public static final int HIGHEST = LOWEST + 1;	// 最高
		public static final String[] titles = {"最新", "销量", "最低", "最高"};
	}
	
	public static final class CategoryTexts
	{
		public static final int PRIMARY = 0;
		public static final int SECONDARY = PRIMARY + 1;
		/**
		 * count chains from SECONDARY to give 2; it counts the two index constants, not the
		 * entries of any tab array below.
		 */
		public static final int count = SECONDARY + 1;
		
		/**
		 * These tab label arrays range from one to four entries, so a tab bar's size comes from
		 * its own array's length.
		 */
		public static final String[] CHAT_TABS = {"聊天"};
		public static final String[] TOPIC_TABS = {"话题", "神游"};
		public static final String[] FEED_TABS = {"关注", "图片", "视频", "段子"};
		public static final String[] HOT_TABS = {"热门", "关注", "最新"};
		public static final String[] RECOMMEND_TABS = {"小6推荐", "66商城", "老乡", "同事"};
		public static final String[] RELATED_TABS = {"与我相关", "其他动态"};
		public static final String[] MY_TABS = {"我发布的", "我参与的"};

		public static final class AccountSettingTexts
		{
			public static final int PHONE = 0;		// 手机号设置
			public static final int EMAIL = PHONE + 1;	// 邮箱号设置
			public static final int PASSWORD = EMAIL + 1;
			public static final int SUBSCRIBE = PASSWORD + 1;	// 邮件订阅
			/**
			 * count is SUBORDINATE + 1 = 4, matching both arrays below; a new setting needs a
			 * constant plus an entry in each array.
			 */
			public static final int count = SUBSCRIBE + 1;

			/**
			 * titles[i] and descriptions[i] describe the same setting; PASSWORD (2) selects the
			 * password title and its description.
			 */
			public static final String[] titles = {"手机号设置", "设置邮箱", "设置密码", "邮件订阅"};
			public static final String[] descriptions = {
					"设置用于联系的手机号，用来发送确认短信",
					"设置用于确认订单的邮箱",
					"设置自己的登录、消费密码",
					"设置是否接收订阅信息"
			};
		}
	}
	
	public static final class HelpTexts
	{
		/**
		 * count is written as 4 rather than derived; it equals the length of both arrays, and the
		 * byte indices 0 to 3 stay below it.
		 */
		public static final int count = 4;
		
		/**
		 * These indices are byte, unlike the int indices elsewhere; they widen to int
		 * automatically when used as array subscripts.
		 */
		public static final byte FAQ = 0;
		public static final byte FEEDBACK = 1;
		public static final byte AGREEMENT = 2;
		public static final byte ABOUT_US = 3;
		
		public static final String[] titles = {"常见问题", "意见反馈", "用户协议", "关于我们"};
		public static final String[] descriptions = {
			"诸如如何充值、如何查询消费记录等，软件使用过程中的常见问题", 
			"如果您在使用过程中遇到任何问题，请猛击这里", 
			"用户的具体协议", 
			"我们是一家专注于为车主提供服务的公司，我们的口号是服务到车，只有您想不到没有我们做不到!"
			};
		
		public static final class FaqTexts
		{
			// 常见问题
			public static final String titles[] =
			{ 
				"如何查看附近的服务商?", 
				"如何注册?", 
				"如何充值?", 
				"如何购买团购券?", 
				"如何查看自己的余额?", 
				"如何退款?", 
				"评价有什么作用?", 
				"如何联系店家?" };
				
				/**
				 * Each description answers the question at the same position in titles; both
				 * arrays hold eight entries.
				 */
				public static final String descriptions[] =
				{ 
					"在地图上可以直接看到附近的服务提供商",
					"默认是手机特征码注册,需要购买团购券之前需要注册真正的用户名、设置密码", 
					"我们默认开通了快捷支付、支付宝、财付通支付渠道", 
					"通过自己的账户余额或者支付宝、财付通就可以购买团购券", 
					"在我的账户，可以直接查询自己的余额", 
					"申请退款后，系统会直接把款项通过原始通道返还", 
					"消费团购后，可以对团购进行评价，评价结果对店家积分有影响", 
					"在团购明细里面，有店家的联系方式，可以直接联系" };
					/**
					 * count is descriptions.length, which is 8, and follows edits to descriptions
					 * only, not to titles.
					 */
					public static final int count = descriptions.length;
		}
		
		public static final class AgreementTexts
		{
			// 用户协议细则
			public static final String titles[] =
			{
				"用户协议细则第一条",
				"用户协议细则第二条", 
				"用户协议细则第三条", 
				"用户协议细则第四条", 
				"用户协议细则第五条", 
				"用户协议细则第六条", 
				"用户协议细则第七条", 
				"用户协议细则第八条" };
				
				/**
				 * Each body text pairs with the rule title at the same position; eight entries,
				 * like titles.
				 */
				public static final String descriptions[] =
				{
					"用户协议细则内容", 
					"用户协议细则内容", 
					"用户协议细则内容", 
					"用户协议细则内容", 
					"用户协议细则内容", 
					"用户协议细则内容", 
					"用户协议细则内容", 
					"用户协议细则内容" };
					public static final int count = descriptions.length;
		}
	}
	
	public static final class InfoSectionTexts
	{
		/**
		 * count is fixed at 4, equal to OWNER_FORUM + 1 and to the lengths of the titles and
		 * descriptions arrays declared after ForumTexts.
		 */
		public static final int count = 4;
		public static final int NEWS = 0;				// 最新新闻
		public static final int TRAFFIC_RULES = NEWS + 1;	// 交规新则
		public static final int DRIVING_INFO = TRAFFIC_RULES + 1;	// 代驾信息
		public static final int OWNER_FORUM = DRIVING_INFO + 1;	// 车主论坛
		
		public static final class ForumTexts
		{
			public static final int EMOTION = 0;	// 情感交流
			public static final int FOOD = EMOTION + 1;	// 美食分享
			public static final int TRAVEL = FOOD + 1; // 旅游分享
			public static final int CAR_CARE = TRAVEL + 1;	// 爱车养护
			public static final int MODIFICATION = CAR_CARE + 1;	// 改装相关
			/**
			 * count becomes 5 because MODIFICATION is 4, equal to both forum arrays' lengths.
			 */
			public static final int count = MODIFICATION + 1;
			
			public static final String[] titles = {"情感交流", "美食分享", "旅游分享", "爱车养护", "改装相关" };
			public static final String[] descriptions = 
				{"情感交流吧!为感情加油,为爱情疗伤!", "交流美食信息的地方", 
					"旅游，是人们多么喜欢的字眼，它可以使你中断每天周而复始的凡人琐事，对平凡俗气的生活，是一种暂时的解脱", 
					"汽车养护是指根据车辆各部位不同材料所需的保养条件，采用不同性质的专用护理材料和产品，对汽车进行全新的保养护理的工艺过程", 
					"汽车改装是指根据汽车车主需要，将汽车制造厂家生产的原形车进行外部造型、内部造型以及机械性能的改动，主要包括车身改装和动力改装两种"
				};
		}
				
		/**
		 * Indexed by the section constants above; OWNER_FORUM (3) reads the forum entry.
		 */
		public static final String[] titles = {"最新新闻", "交规新则", "代驾信息", "车主论坛"};
		public static final String[] descriptions = 
			{	"广州最新的生活化信息、交通信息", "最新的交通法规", "发布、查询代驾信息", "车主交流互动的场所"};
	}
	
	public static final class OfficeTexts
	{
		// 电销办公
		// 总结选项
		public static final int SUMMARY = 0;
		/**
		 * Options run 0 to 2, so count is 3, equal to both arrays' lengths.
		 */
		public static final int CONTINUE = SUMMARY + 1;
		public static final int CLEAR = CONTINUE + 1;
		public static final int count = CLEAR + 1;
		
		public static final String[] titles = {"结果汇总", "继续拨打", "清空"};
		/**
		 * The first description's figures add up: 3249 reached plus 539 unreached plus 6212
		 * pending is 10000.
		 */
		public static final String[] descriptions = {
			"拨打列表10000个号码，已成功拨通3249个号码，未拨通539个号码，剩下6212个号码待拨打。", 
			"继续上次的操作，拨打后续未拨打的号码", 
			"清空拨打记录"};
		
		public static final class EmployeeStatusTexts
		{
			/**
			 * Only index 0 is named; entries 1 to 5 in both arrays are requests and are reached by
			 * position.
			 */
			public static final int REGULAR = 0;	// 正式员工
			
			public static final String[] titles = {"人员状态", "申请离职", "申请晋升", "申请降级", "申请岗位调动", "申请薪酬调整"};
			public static final String[] descriptions = 
				{"正式员工", "提交正式的离职申请", "发起正式的晋升申请", "发起正式的降级申请", "发起岗位调动申请", "发起薪酬调整的申请"};
		}
		
		public static final class EmployeeInfoTexts
		{
			/**
			 * Field labels paired by position with descriptions; both arrays hold nine entries.
			 */
			public static final String[] titles = {"姓名", "性别", "入职时间", "职级", "人力成本归属", "有效证照", "身份证ID", "社保", "意外保险"};
			public static final String[] descriptions = {"李华", "男", "2010-10-10", "经理", "IT部", "身份证", "000000000000000000", "00000000", "无"};
		}
		
		public static final class BenefitTexts
		{
			/**
			 * CAR_ALLOWANCE is 2, the position of the car allowance entry in both arrays; the
			 * other three positions have no named constant.
			 */
			public static final int CAR_ALLOWANCE = 2;
			public static final String[] titles = {"社保", "意外保险", "车补", "其他福利" };
			public static final String[] descriptions = 
			{
				"社保说明，每月的缴纳费用", "您的意外保险说明如下", "请申请下个月的额度", 
				"其他的相关福利"
				};
		}
		
		public static final class ReviewTexts
		{
			public static final int WEEKLY = 0;				// 周总结
			public static final int MONTHLY = WEEKLY + 1;	// 月度考评 
			public static final int YEARLY = MONTHLY + 1;	// 年度考评 
			public static final int SUBORDINATE = YEARLY + 1;// 考评下属 
			/**
			 * count is 4 because SUBORDINATE is 3, matching both arrays.
			 */
			public static final int count = SUBORDINATE + 1;
			
			public static final String[] titles = {"周总结", "月度考评", "年度考评", "考评下属"};
			public static final String[] descriptions = 
			{"每周的工作总结，本周工作内容、下周工作计划和需要其他部门协调的工作", 
				"每月的自评", "每年的自评", "对下属的考评(对下属隐藏)"};
		}
		
		public static final class DialStepTexts
		{
			public static final int START = 0;			// 开始
			public static final int LAST_DIALED = START + 1;// 上次拨打的号码 
			public static final int CURRENT_DIALED = LAST_DIALED + 1;// 正在拨打的号码 
			public static final int WAIT_TIME = CURRENT_DIALED + 1;	// 等待时间
			public static final int INTERVAL = WAIT_TIME + 1;	// 间隔时间
			/**
			 * Steps chain from START at 0 to INTERVAL at 4, so count is 5, matching the five
			 * titles and descriptions.
			 */
			public static final int count = INTERVAL + 1;
			
			public static final String[] titles = {"开始", "上次拨打的号码", "正在拨打的号码", "等待时间", "间隔时间"};
			public static final String[] descriptions = 
				{"", "记录了上次拨打的号码", "这次正在拨打的号码", "拨打的等待时间", "拨打两个号码之间间隔的时间"};
		}
	}
}
