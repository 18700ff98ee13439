-- 首个管理员 admin / admin123（密码以 MD5 保存），已存在时不覆盖
INSERT IGNORE INTO `user` (id, nick_name, password, status, gmt_modified) VALUES (1, 'admin', MD5('admin123'), 0, NOW());
