package permission;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen that asks for runtime permissions. PermissionUtils.shouldRequestPermission
 * takes it to call shouldShowRequestPermissionRationale.
 */
public class PermissionBaseActivity extends AppCompatActivity {
}
