/*
 * Holds a single instance built in the static initializer. Its constructor creates each helper
 * once, and static getters hand them out, so every caller gets the same object per helper. All
 * fields are final and set only in the constructor. sessionHelper's implementation depends on
 * Build.VERSION.SDK_INT at construction time. adsHelper is taken from
 * DefaultAdsHelper.getInstance() rather than constructed here.
 */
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

public final class ServiceLocator {
   /**
    * Class initialization runs once, and the JVM serializes it between threads. The first call to
    * any getter therefore builds the instance, and concurrent first calls wait for it.
    */
   private static final ServiceLocator INSTANCE;
   private final services.SettingsStore settingsStore;
   private final PreferenceStore preferenceStore;
   private final J0_2 networkHelper;
   private final zzcgz taskExecutor;
   private final com.google.android.gms.ads.internal.util.c_2 sessionHelper;
   private final zzbas resourceHelper;
   private final zzcbh threadHelper;
   private final com.google.android.gms.ads.internal.util.d_2 mainThreadHelper;
   private final zzbcf storageHelper;
   private final AdsHelper adsHelper;
   private final RewardHelper rewardHelper;
   private final zzbef crashHelper;
   private final z_2 fileHelper;
   private final zzbxl appHelper;
   private final zzbnw bnwHelper;
   private final zzcbx schedulerHelper;
   private final zzbph cacheHelper;
   private final a0_2 userHelper;
   private final WebViewHelper webViewHelper;
   private final services.TimerHelper timerHelper;
   private final services.ClockHelper clockHelper;
   private final zzbqj keyHelper;
   private final b0_2 shareHelper;
   private final zzegc cryptoHelper;
   private final zzbcu reportHelper;
   private final zzcad lifecycleHelper;
   private final q0_2 consentHelper;
   private final zzcer cerHelper;
   private final zzcce logHelper;

   static {
      INSTANCE = new ServiceLocator();
   }

   /**
    * Helpers are built in the order written. If any constructor throws, class initialization
    * fails: the first access gets ExceptionInInitializerError, and later accesses get
    * NoClassDefFoundError.
    */
   protected ServiceLocator() {
      this.settingsStore = new services.SettingsStore();
      this.preferenceStore = new PreferenceStore();
      this.networkHelper = new J0_2();
      this.taskExecutor = new zzcgz();
      // Read once, so the choice below is fixed for the life of the instance.
      int sdkInt = Build.VERSION.SDK_INT;
      // Implementation chosen by the running API level
      // API 30 and up use b1_2, 28–29 use a1_2, 26–27 use U0_2, 24–25 use M0_2, and anything lower
      // uses K0_2. For example, SDK_INT 29 picks a1_2. Each must be assignable to the c_2 field
      // type.
      if(sdkInt >= 30) {
         this.sessionHelper = new b1_2();
      } else if(sdkInt >= 28) {
         this.sessionHelper = new a1_2();
      } else if(sdkInt >= 26) {
         this.sessionHelper = new U0_2();
      } else if(sdkInt >= 24) {
         this.sessionHelper = new M0_2();
      } else {
         this.sessionHelper = new K0_2();
      }

      this.resourceHelper = new zzbas();
      this.threadHelper = new zzcbh();
      this.mainThreadHelper = new com.google.android.gms.ads.internal.util.d_2();
      this.storageHelper = new zzbcf();
      // Shared with every other caller of DefaultAdsHelper.getInstance(), not owned solely by this
      // locator.
      this.adsHelper = DefaultAdsHelper.getInstance();
      this.rewardHelper = new RewardHelper();
      this.crashHelper = new zzbef();
      this.fileHelper = new z_2();
      this.appHelper = new zzbxl();
      this.bnwHelper = new zzbnw();
      this.schedulerHelper = new zzcbx();
      this.cacheHelper = new zzbph();
      this.webViewHelper = new WebViewHelper();
      this.userHelper = new a0_2();
      this.timerHelper = new services.TimerHelper();
      this.clockHelper = new services.ClockHelper();
      this.keyHelper = new zzbqj();
      this.shareHelper = new b0_2();
      // The field is declared as zzegc but built as zzegb, so zzegb must be assignable to zzegc.
      this.cryptoHelper = new zzegb();
      this.reportHelper = new zzbcu();
      this.lifecycleHelper = new zzcad();
      this.consentHelper = new q0_2();
      this.cerHelper = new zzcer();
      this.logHelper = new zzcce();
   }

   /**
    * Each getter reads the field from INSTANCE and creates nothing. Calling any getter is enough
    * to trigger the static initializer.
    */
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

   public static zzbas getResourceHelper() {
      return INSTANCE.resourceHelper;
   }

   public static zzbcf getStorageHelper() {
      return INSTANCE.storageHelper;
   }

   public static zzbcu getReportHelper() {
      return INSTANCE.reportHelper;
   }

   public static zzbef getCrashHelper() {
      return INSTANCE.crashHelper;
   }

   public static zzbph getCacheHelper() {
      return INSTANCE.cacheHelper;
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
      return INSTANCE.appHelper;
   }

   public static zzcad getLifecycleHelper() {
      return INSTANCE.lifecycleHelper;
   }

   public static zzcbh getThreadHelper() {
      return INSTANCE.threadHelper;
   }

   public static J0_2 getNetworkHelper() {
      return INSTANCE.networkHelper;
   }

   /**
    * Callers see only the c_2 type, whichever API-level branch in the constructor built the
    * object.
    */
   public static com.google.android.gms.ads.internal.util.c_2 getSessionHelper() {
      return INSTANCE.sessionHelper;
   }

   public static com.google.android.gms.ads.internal.util.d_2 getMainThreadHelper() {
      return INSTANCE.mainThreadHelper;
   }

   public static z_2 getFileHelper() {
      return INSTANCE.fileHelper;
   }

   public static a0_2 getUserHelper() {
      return INSTANCE.userHelper;
   }

   public static b0_2 getShareHelper() {
      return INSTANCE.shareHelper;
   }

   public static q0_2 getConsentHelper() {
      return INSTANCE.consentHelper;
   }

   public static zzcbx getSchedulerHelper() {
      return INSTANCE.schedulerHelper;
   }

   public static zzcce getLogHelper() {
      return INSTANCE.logHelper;
   }
}
