package app.registry;

import services.WebViewHelper;
import services.PreferenceStore;

import android.os.Build;

import com.google.android.gms.ads.internal.util.J0_2;
import com.google.android.gms.ads.internal.util.K0_2;
import com.google.android.gms.ads.internal.util.M0_2;
import com.google.android.gms.ads.internal.util.U0_2;
import com.google.android.gms.ads.internal.util.a0_2;
import com.google.android.gms.ads.internal.util.a1_2;
import com.google.android.gms.ads.internal.util.b0_2;
import com.google.android.gms.ads.internal.util.b1_2;
import com.google.android.gms.ads.internal.util.q0_2;
import com.google.android.gms.ads.internal.util.z_2;
import com.google.android.gms.internal.ads.zzbas;
import com.google.android.gms.internal.ads.zzbcf;
import com.google.android.gms.internal.ads.zzbcu;
import com.google.android.gms.internal.ads.zzbef;
import com.google.android.gms.internal.ads.zzbnw;
import com.google.android.gms.internal.ads.zzbph;
import com.google.android.gms.internal.ads.zzbqj;
import com.google.android.gms.internal.ads.zzbxl;
import com.google.android.gms.internal.ads.zzcad;
import com.google.android.gms.internal.ads.zzcbh;
import com.google.android.gms.internal.ads.zzcbx;
import com.google.android.gms.internal.ads.zzcce;
import com.google.android.gms.internal.ads.zzcer;
import com.google.android.gms.internal.ads.zzcgz;
import com.google.android.gms.internal.ads.zzegb;
import com.google.android.gms.internal.ads.zzegc;

import providers.AdsHelper;
import providers.DefaultAdsHelper;

/**
 * Process-wide holder of one instance of each helper. All getters are static and read the single
 * INSTANCE assigned in the static initializer.
 */
public final class ServiceLocator {
   private static final ServiceLocator INSTANCE;
   private final services.SettingsStore settingsStore;
   private final PreferenceStore preferenceStore;
   private final J0_2 sessionHelper;
   private final zzcgz taskExecutor;
   private final com.google.android.gms.ads.internal.util.c_2 networkHelper;
   private final zzbas fileHelper;
   private final zzcbh threadHelper;
   private final com.google.android.gms.ads.internal.util.d_2 mainThreadHelper;
   private final zzbcf resourceHelper;
   private final AdsHelper adsHelper;
   private final RewardHelper rewardHelper;
   private final zzbef crashHelper;
   private final z_2 lifecycleHelper;
   private final zzbxl schedulerHelper;
   private final zzbnw storageHelper;
   private final zzcbx consentHelper;
   private final zzbph userHelper;
   private final a0_2 cacheHelper;
   private final WebViewHelper webViewHelper;
   private final services.TimerHelper timerHelper;
   private final services.ClockHelper clockHelper;
   private final zzbqj keyHelper;
   private final b0_2 shareHelper;
   private final zzegc cryptoHelper;
   private final zzbcu reportHelper;
   private final zzcad logHelper;
   private final q0_2 appHelper;
   private final zzcer cerHelper;
   private final zzcce captureHelper;

   static {
      // Assigned during class initialization, so the JVM's class-init lock ensures every field is
      // set before any getter can return. If any constructor below throws, class init fails, and
      // every later use of ServiceLocator throws NoClassDefFoundError.
      ServiceLocator instance = new ServiceLocator();
      INSTANCE = instance;
   }

   protected ServiceLocator() {
      services.SettingsStore settingsStore = new services.SettingsStore();
      PreferenceStore preferenceStore = new PreferenceStore();
      J0_2 sessionHelper = new J0_2();
      zzcgz taskExecutor = new zzcgz();
      int sdkInt = Build.VERSION.SDK_INT;
      // Implementation chosen by the running API level
      K0_2 networkHelper;
      // API 30 and up use b1_2, 28–29 use a1_2, 26–27 use U0_2, 24–25 use M0_2, and anything lower
      // uses K0_2. For example, SDK_INT 29 picks a1_2. Each must be assignable to the c_2 field
      // type.
      if(sdkInt >= 30) {
         networkHelper = new b1_2();
      } else if(sdkInt >= 28) {
         networkHelper = new a1_2();
      } else if(sdkInt >= 26) {
         networkHelper = new U0_2();
      } else if(sdkInt >= 24) {
         networkHelper = new M0_2();
      } else {
         networkHelper = new K0_2();
      }

      zzbas fileHelper = new zzbas();
      zzcbh threadHelper = new zzcbh();
      com.google.android.gms.ads.internal.util.d_2 mainThreadHelper = new com.google.android.gms.ads.internal.util.d_2();
      zzbcf resourceHelper = new zzbcf();
      // Obtained from DefaultAdsHelper rather than constructed here, so its lifetime is not tied
      // to this locator.
      AdsHelper adsHelper = DefaultAdsHelper.getInstance();
      RewardHelper rewardHelper = new RewardHelper();
      zzbef crashHelper = new zzbef();
      z_2 lifecycleHelper = new z_2();
      zzbxl schedulerHelper = new zzbxl();
      zzbnw storageHelper = new zzbnw();
      zzcbx consentHelper = new zzcbx();
      zzbph userHelper = new zzbph();
      WebViewHelper webViewHelper = new WebViewHelper();
      a0_2 cacheHelper = new a0_2();
      services.TimerHelper timerHelper = new services.TimerHelper();
      services.ClockHelper clockHelper = new services.ClockHelper();
      zzbqj keyHelper = new zzbqj();
      b0_2 shareHelper = new b0_2();
      // Declared as zzegc but built as zzegb, so callers of getCryptoHelper only see the zzegc
      // type.
      zzegc cryptoHelper = new zzegb();
      zzbcu reportHelper = new zzbcu();
      zzcad logHelper = new zzcad();
      q0_2 appHelper = new q0_2();
      zzcer cerHelper = new zzcer();
      zzcce captureHelper = new zzcce();
      // All helpers are built before any field is assigned, so the final fields are either all set
      // or the constructor never completes.
      this.settingsStore = settingsStore;
      this.preferenceStore = preferenceStore;
      this.sessionHelper = sessionHelper;
      this.taskExecutor = taskExecutor;
      this.networkHelper = networkHelper;
      this.fileHelper = fileHelper;
      this.threadHelper = threadHelper;
      this.mainThreadHelper = mainThreadHelper;
      this.resourceHelper = resourceHelper;
      this.adsHelper = adsHelper;
      this.rewardHelper = rewardHelper;
      this.crashHelper = crashHelper;
      this.lifecycleHelper = lifecycleHelper;
      this.schedulerHelper = schedulerHelper;
      this.storageHelper = storageHelper;
      this.consentHelper = consentHelper;
      this.userHelper = userHelper;
      this.cacheHelper = cacheHelper;
      this.webViewHelper = webViewHelper;
      this.timerHelper = timerHelper;
      this.clockHelper = clockHelper;
      this.keyHelper = keyHelper;
      this.shareHelper = shareHelper;
      this.cryptoHelper = cryptoHelper;
      this.reportHelper = reportHelper;
      this.logHelper = logHelper;
      this.appHelper = appHelper;
      this.cerHelper = cerHelper;
      this.captureHelper = captureHelper;
   }

   public static zzcer getCerHelper() {
      return INSTANCE.cerHelper;
   }

   public static zzcgz getTaskExecutor() {
      return INSTANCE.taskExecutor;
   }

   public static zzegc getCryptoHelper() {
      return INSTANCE.cryptoHelper;
   }

   public static AdsHelper getAdsHelper() {
      return INSTANCE.adsHelper;
   }

   public static RewardHelper getRewardHelper() {
      return INSTANCE.rewardHelper;
   }

   /**
    * Returns the zzbas stored in the fileHelper field. Getter names and field names differ
    * throughout, so match them by type.
    */
   public static zzbas getResourceHelper() {
      return INSTANCE.fileHelper;
   }

   /**
    * Returns the zzbcf stored in resourceHelper.
    */
   public static zzbcf getStorageHelper() {
      return INSTANCE.resourceHelper;
   }

   public static zzbcu getReportHelper() {
      return INSTANCE.reportHelper;
   }

   public static zzbef getCrashHelper() {
      return INSTANCE.crashHelper;
   }

   /**
    * Returns the zzbph stored in userHelper.
    */
   public static zzbph getCacheHelper() {
      return INSTANCE.userHelper;
   }

   public static zzbqj getKeyHelper() {
      return INSTANCE.keyHelper;
   }

   public static services.SettingsStore getSettingsStore() {
      return INSTANCE.settingsStore;
   }

   public static PreferenceStore getPreferenceStore() {
      return INSTANCE.preferenceStore;
   }

   public static WebViewHelper getWebViewHelper() {
      return INSTANCE.webViewHelper;
   }

   public static services.TimerHelper getTimerHelper() {
      return INSTANCE.timerHelper;
   }

   public static services.ClockHelper getClockHelper() {
      return INSTANCE.clockHelper;
   }

   public static zzbxl getAppHelper() {
      return INSTANCE.schedulerHelper;
   }

   public static zzcad getLifecycleHelper() {
      return INSTANCE.logHelper;
   }

   public static zzcbh getThreadHelper() {
      return INSTANCE.threadHelper;
   }

   /**
    * Returns the J0_2 stored in sessionHelper. The API-level choice made in the constructor is
    * returned by getSessionHelper.
    */
   public static J0_2 getNetworkHelper() {
      return INSTANCE.sessionHelper;
   }

   /**
    * Returns the implementation picked by API level in the constructor.
    */
   public static com.google.android.gms.ads.internal.util.c_2 getSessionHelper() {
      return INSTANCE.networkHelper;
   }

   public static com.google.android.gms.ads.internal.util.d_2 getMainThreadHelper() {
      return INSTANCE.mainThreadHelper;
   }

   public static z_2 getFileHelper() {
      return INSTANCE.lifecycleHelper;
   }

   /**
    * Returns the a0_2 stored in cacheHelper.
    */
   public static a0_2 getUserHelper() {
      return INSTANCE.cacheHelper;
   }

   public static b0_2 getShareHelper() {
      return INSTANCE.shareHelper;
   }

   /**
    * Returns the q0_2 stored in appHelper.
    */
   public static q0_2 getConsentHelper() {
      return INSTANCE.appHelper;
   }

   /**
    * Returns the zzcbx stored in consentHelper.
    */
   public static zzcbx getSchedulerHelper() {
      return INSTANCE.consentHelper;
   }

   public static zzcce getLogHelper() {
      return INSTANCE.captureHelper;
   }
}
