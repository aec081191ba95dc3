/*
 * Entry point of the MIDlet. The constructor stores itself in a static instance and fills the
 * shared GameContext with screen size, help and about text and the record store name. startApp
 * then creates one Shutdown runnable, gives it a FishingScreen, starts it on its own thread and
 * shows it. Other classes reach the running MIDlet and that Shutdown through the static getters,
 * and exit() ends the application through the stored instance.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameContext;
import unnamed.GameUtil;
import unnamed.Shutdown;

public class GameMidlet
    extends MIDlet {
  private static Shutdown shutdown;
  private static GameMidlet instance;
  /**
   * 游戏全局参数
   */
  private GameContext context = null;

  public GameMidlet() {
    super();
    /**
     * 玩分派全局化，以便所有类可在任意位置访问main类
     */
    instance = this;

    // SaveData takes its record store name from this context when it is first created, so the name
    // set below is what its load and save use.
    context = GameContext.getInstance();
    /**
     * 游戏宽
     */
    context.setWidth(176);
    /**
     * 游戏高
     */
    context.setHeight(208);
    context.setFramed(false);
    context.setGameSwitch(false);
    context.setCodeCount(100);
    context.setHasMenu(false);
    context.setHeapSize(200);
    /**
     * 游戏帮助
     */
    context.setHelpText(
        "游戏规则：\n "
        + "控制渔船移动的方向，向前方鱼群处发射网炮，网住鱼后，"
        + "即可获得对应的挑战金币。有了金币，可以升级船只和网炮。"
        + "在规定的子弹数和时间内，达到过关挑战金币数即可过关。\n"
        + "游戏操作：\n"
        + "2键或向上键：上 \n"
        + "8键或向下键：下 \n"
        + "6键或向右键：右 \n"
        + "4键或向左键：左 \n"
        + "1键:左上\n"
        + "3键:右上\n"
        + "7键:左下\n"
        + "9键:右下\n"
        + "*键：切换网炮 \n"
        + "5键/中键：选择\n"
        + "左软键：道具/确定\n"
        + "右软键：菜单/返回\n"
        + "本游戏具有互动功能，使用互动功能将会产生流量，"
        + "流量资费按中国移动流量资费标准收取");
    /**
     * 开发商，以及联系方式
     */
    context.setAboutText(
        "游戏名称：我是捕鱼小能手\n"
        + "运营公司：示例游戏工作室\n"
        + "客服电话：000-00000000\n"
        + "客服邮箱：support@studio.example\n"
        + "示例游戏工作室为《我是捕鱼小能手》游戏的软件著作权人\n"
        + "示例游戏工作室在中国大陆从事本游戏的商业运营\n"
        + "示例游戏工作室同时负责处理本游戏运营的相关客户服务及技术支持。");

    context.setStoreName("buyudarentssss");
    context.setGameId(0);
    context.setDefaultImage(GameUtil.defaultImage);
  }

  /**
   * 暂停APP
   */
  protected void pauseApp() {
    Display.getDisplay(this).getCurrent();

    if (shutdown != null) {
      /**
       * 告诉Thread线程，midlet未激活
       */
      shutdown.setPaused(true);
    }

  }

  /**
   * 开始APP
   */
  public void startApp() {

    // shutdown is static and created only once, so a later startApp after a pause reuses the
    // running thread instead of starting another.
    if (shutdown == null) {
      /**
       * 定义Thread
       */
      shutdown = new Shutdown(this);
      /**
       * 创建第一个可显示
       */
      Shutdown.setScreen(new FishingScreen());
      /**
       * 启动Thread
       */
      new Thread(shutdown).start();
    }
    try {
      // Runs on every start, so the Shutdown displayable is shown again after a resume.
      Display.getDisplay(this).setCurrent(shutdown);
    }
    catch (Exception e1) {
      System.out.println("Exception " + e1);
    }

  }

  /**
   * Relies on instance having been set by the constructor; destroyApp is empty, so this only tells
   * the platform the MIDlet is finished.
   */
  public static void exit() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

  public void destroyApp(boolean unconditional) {
  }

  public static Shutdown getShutdown() {
    return shutdown;
  }

  public static GameMidlet getInstance() {
    return instance;
  }
}
