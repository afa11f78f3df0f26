/*
 * Stand-in for the native EDG C/C++ front end library (libedg.so / edg.dll / libedg.dylib) that the
 * C++ language provider loads through System.loadLibrary("edg") in
 * com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.
 * The real library is a commercial compiler front end and cannot be had. This stand-in implements
 * the two entry points the parser process calls first (EDG.configure, EDG.edgMain): it parses no
 * source, writes one catastrophic diagnostic in the front end's message format to the file named
 * by "--error_output=" and returns status 4 (parsing failed), so the parser daemon and the
 * provider run their error paths. It never calls back EDG.analyze, so no IL node accessor is
 * needed.
 *
 * Build (Linux): gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *     -o lib/Linux64/libedg.so edg_standin.c
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define ERROR_OUTPUT_OPTION "--error_output="
#define STATUS_PARSING_FAILED 4

static jint s_longSize;
static jint s_pointerSize;
static jint s_wcharSize;

JNIEXPORT void JNICALL Java_com_landavex_sonargraph_languageprovider_cplusplus_foundation_common_parser_EDG_configure(JNIEnv *env,
        jclass clazz, jint longSize, jint pointerSize, jint wcharSize)
{
    (void) env;
    (void) clazz;
    s_longSize = longSize;
    s_pointerSize = pointerSize;
    s_wcharSize = wcharSize;
}

JNIEXPORT jint JNICALL Java_com_landavex_sonargraph_languageprovider_cplusplus_foundation_common_parser_EDG_edgMain(JNIEnv *env,
        jclass clazz, jint argc, jobjectArray argv)
{
    char errorOutput[4096] = "";
    char source[4096] = "";
    jint i;
    FILE *out;

    (void) clazz;
    for (i = 0; i < argc; i++)
    {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, argv, i);
        const char *text;
        if (arg == NULL)
        {
            continue;
        }
        text = (*env)->GetStringUTFChars(env, arg, NULL);
        if (strncmp(text, ERROR_OUTPUT_OPTION, strlen(ERROR_OUTPUT_OPTION)) == 0)
        {
            strncpy(errorOutput, text + strlen(ERROR_OUTPUT_OPTION), sizeof(errorOutput) - 1);
        }
        else if (text[0] != '-')
        {
            strncpy(source, text, sizeof(source) - 1);
        }
        (*env)->ReleaseStringUTFChars(env, arg, text);
        (*env)->DeleteLocalRef(env, arg);
    }

    out = errorOutput[0] != '\0' ? fopen(errorOutput, "w") : stderr;
    if (out != NULL)
    {
        fprintf(out, "\"%s\", line 1 (col. 1): catastrophic error: C/C++ front end not available (stand-in library, "
                "long %d, pointer %d, wchar_t %d bytes)\n", source, (int) s_longSize, (int) s_pointerSize, (int) s_wcharSize);
        fprintf(out, "Compilation terminated.\n");
        if (out != stderr)
        {
            fclose(out);
        }
    }
    return STATUS_PARSING_FAILED;
}
