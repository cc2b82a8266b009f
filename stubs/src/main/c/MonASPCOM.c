/*
 * Stand-in for the maker's MonASPCOM DLL (Windows-only, cannot be had): the JNI library
 * libMonASPCOM.so that welderix.DataDLL (002_welderix and 003_welderix) loads. Every native
 * method hands on to the Java monitor stand-in MonASPCOM.UCSMon, by its COM name.
 */
#include <jni.h>
#include <stdarg.h>

static jobject g_Mon = NULL;

static jobject Call(JNIEnv *env, const char *sName, int iCount, ...)
{
    jclass cls = (*env)->FindClass(env, "MonASPCOM/UCSMon");
    if (cls == NULL)
        return NULL;
    if (g_Mon == NULL)
    {
        jobject mon = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
        if (mon == NULL)
            return NULL;
        g_Mon = (*env)->NewGlobalRef(env, mon);
    }
    jobjectArray arrArgs = (*env)->NewObjectArray(env, iCount, (*env)->FindClass(env, "java/lang/Object"), NULL);
    va_list ap;
    va_start(ap, iCount);
    for (int i = 0; i < iCount; i++)
        (*env)->SetObjectArrayElement(env, arrArgs, i, va_arg(ap, jobject));
    va_end(ap);
    jmethodID mid = (*env)->GetMethodID(env, cls, "Invoke", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    return (*env)->CallObjectMethod(env, g_Mon, mid, (*env)->NewStringUTF(env, sName), arrArgs);
}

static jobject Int(JNIEnv *env, jint iValue)
{
    jclass cls = (*env)->FindClass(env, "java/lang/Integer");
    return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;"), iValue);
}

static jint ToInt(JNIEnv *env, jobject res)
{
    if (res == NULL)
        return -1;
    jclass cls = (*env)->FindClass(env, "java/lang/Integer");
    return (*env)->CallIntMethod(env, res, (*env)->GetMethodID(env, cls, "intValue", "()I"));
}

#define FN(T, N) JNIEXPORT T JNICALL Java_welderix_DataDLL_##N

#define STR(N) \
FN(jstring, N)(JNIEnv *env, jobject self) { return (jstring) Call(env, #N, 0); } \
FN(jstring, N##ID)(JNIEnv *env, jobject self, jint iID) { return (jstring) Call(env, #N "ID", 1, Int(env, iID)); }

#define STR_I(N) \
FN(jstring, N)(JNIEnv *env, jobject self, jint i1) { return (jstring) Call(env, #N, 1, Int(env, i1)); } \
FN(jstring, N##ID)(JNIEnv *env, jobject self, jint iID, jint i1) { return (jstring) Call(env, #N "ID", 2, Int(env, iID), Int(env, i1)); }

FN(void, LoadMonitor)(JNIEnv *env, jobject self) { Call(env, "LoadMonitor", 0); }
FN(void, MonDLLPath)(JNIEnv *env, jobject self, jstring s) { Call(env, "MonDLLPath", 1, s); }
FN(void, OutPutDir)(JNIEnv *env, jobject self, jstring s) { Call(env, "OutPutDir", 1, s); }
FN(void, SetRefr)(JNIEnv *env, jobject self, jstring s) { Call(env, "SetRefr", 1, s); }
FN(jint, AddMonitor)(JNIEnv *env, jobject self, jstring s) { return ToInt(env, Call(env, "AddMonitor", 1, s)); }
FN(jint, FreeMonitor)(JNIEnv *env, jobject self, jint iID) { return ToInt(env, Call(env, "FreeMonitorID", 1, Int(env, iID))); }
FN(jint, GetKeyOption)(JNIEnv *env, jobject self, jint i1) { return ToInt(env, Call(env, "GetKeyOptions", 1, Int(env, i1))); }

STR(GetCashDate)
STR(GetPeriod)
STR(GetOrders)
STR(GetBalance)
STR(GetOpenSum)
STR(GetWtSum)
STR(GetDishes)
STR(GetHallPlans)
STR(GetPrintServ)
STR(GetCheckList)
STR(GetPlan)
STR(GetStuff)
STR(GetRegStuff)
STR_I(GetMoney)
STR_I(GetHallTables)
STR_I(GetReportByType)

FN(jstring, GetOrder)(JNIEnv *env, jobject self, jstring s1, jstring s2) { return (jstring) Call(env, "GetOrder", 2, s1, s2); }
FN(jstring, GetOrderID)(JNIEnv *env, jobject self, jint iID, jstring s1, jstring s2) { return (jstring) Call(env, "GetOrderID", 3, Int(env, iID), s1, s2); }
FN(jstring, GetCheck)(JNIEnv *env, jobject self, jstring s1) { return (jstring) Call(env, "GetCheck", 1, s1); }
FN(jstring, GetCheckID)(JNIEnv *env, jobject self, jint iID, jstring s1) { return (jstring) Call(env, "GetCheckID", 2, Int(env, iID), s1); }
FN(jstring, GetHallPlan)(JNIEnv *env, jobject self, jint i1, jint i2) { return (jstring) Call(env, "GetHallPlan", 2, Int(env, i1), Int(env, i2)); }
FN(jstring, GetHallPlanID)(JNIEnv *env, jobject self, jint iID, jint i1, jint i2) { return (jstring) Call(env, "GetHallPlanID", 3, Int(env, iID), Int(env, i1), Int(env, i2)); }
FN(jint, SendMessage)(JNIEnv *env, jobject self, jint i1, jstring s) { return ToInt(env, Call(env, "SendMessage", 2, Int(env, i1), s)); }
FN(jint, SendMessageID)(JNIEnv *env, jobject self, jint iID, jint i1, jstring s) { return ToInt(env, Call(env, "SendMessageID", 3, Int(env, iID), Int(env, i1), s)); }
FN(jstring, StrToUTF)(JNIEnv *env, jobject self, jint i1, jstring s) { return (jstring) Call(env, "StrToUTF", 2, Int(env, i1), s); }
