-- The reference lists that the sign-up and the profile offer, and the home's menu items: no server
-- or download carries them, so they ship with the app and fill the new database.

-- The Brazilian states, their server ids in the order of their codes.
INSERT INTO estado (id, nome, codigo) VALUES
  (1, 'Acre', 'AC'),
  (2, 'Alagoas', 'AL'),
  (3, 'Amazonas', 'AM'),
  (4, 'Amapá', 'AP'),
  (5, 'Bahia', 'BA'),
  (6, 'Ceará', 'CE'),
  (7, 'Distrito Federal', 'DF'),
  (8, 'Espírito Santo', 'ES'),
  (9, 'Goiás', 'GO'),
  (10, 'Maranhão', 'MA'),
  (11, 'Minas Gerais', 'MG'),
  (12, 'Mato Grosso do Sul', 'MS'),
  (13, 'Mato Grosso', 'MT'),
  (14, 'Pará', 'PA'),
  (15, 'Paraíba', 'PB'),
  (16, 'Pernambuco', 'PE'),
  (17, 'Piauí', 'PI'),
  (18, 'Paraná', 'PR'),
  (19, 'Rio de Janeiro', 'RJ'),
  (20, 'Rio Grande do Norte', 'RN'),
  (21, 'Rondônia', 'RO'),
  (22, 'Roraima', 'RR'),
  (23, 'Rio Grande do Sul', 'RS'),
  (24, 'Santa Catarina', 'SC'),
  (25, 'Sergipe', 'SE'),
  (26, 'São Paulo', 'SP'),
  (27, 'Tocantins', 'TO');

-- Countries; Brazil is 33, the id that the code takes for it.
INSERT INTO pais (id, nome) VALUES
  (3, 'Alemanha'),
  (10, 'Argentina'),
  (33, 'Brasil'),
  (45, 'Chile'),
  (49, 'Colômbia'),
  (73, 'Estados Unidos'),
  (172, 'Paraguai'),
  (177, 'Portugal'),
  (233, 'Uruguai');

-- Occupation areas with their professional councils; Medicina is 1 and Outros profissionais 10,
-- the ids of OccupationArea.
INSERT INTO area_atuacao (id, nome, conselhoRegional) VALUES
  (1, 'Medicina', 'CRM'),
  (2, 'Enfermagem', 'COREN'),
  (3, 'Farmácia', 'CRF'),
  (4, 'Odontologia', 'CRO'),
  (5, 'Fisioterapia', 'CREFITO'),
  (6, 'Nutrição', 'CRN'),
  (10, 'Outros profissionais', NULL);

-- Medical specialties, with the ids that the home's recommendations and the news feed name.
INSERT INTO especialidade (especialidadeId, descricao) VALUES
  (3, 'Anestesiologia'),
  (6, 'Cardiologia'),
  (10, 'Cirurgia Geral'),
  (15, 'Clínica Médica'),
  (20, 'Gastroenterologia'),
  (23, 'Ginecologia e Obstetrícia'),
  (39, 'Neurologia'),
  (42, 'Ortopedia e Traumatologia'),
  (46, 'Pediatria');

-- Universities.
INSERT INTO universidade (universidadeId, nome) VALUES
  (1, 'Universidade de São Paulo'),
  (2, 'Universidade Federal do Rio de Janeiro'),
  (3, 'Universidade Federal de Minas Gerais'),
  (4, 'Universidade Federal de São Paulo'),
  (5, 'Universidade Estadual de Campinas');

-- The home's items of menus 1 and 2 (the content download fills the menus, categories and contents):
-- each opens its category, CID (129) the CID search; Cardiologia holds a paid content, so its type is paying (1), the
-- others free (2). The icons are PNGs in Base64, one plain colour each with the item's name on it: icon_on (pressed or
-- checked) a darker shade of the category's colour, icon_off the colour itself, icon_padlock (a paying item for a free
-- user) dark grey; the name is white on the dark squares, black on the light ones.
INSERT INTO menu_item (menuItemId, id_menu, ordem, categoryId, userTypeId, name, color, icon_on, icon_off, icon_padlock) VALUES
  (1, 1, 0, 10, 1, 'Cardiologia', '#C62828',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEWZAACfERGmIiKtMzO0RES7VVXBZmbId3fPiIjWmZndqqrju7vqzMzx3d347u7////s2pOqAAAB4UlEQVR4Xu2QO0hcQRSG/9lX1qz42gU3qHhBBJuQdZttJYkGKxcrxUottBKbVBEUBFMZ8sBKkMRGAoFcxUZBsxJQsNBVRBARFFF83XBR8RG9O5kzO+LaSCoLmQ9m/jNn5j9zZgCNRqPRaDSPjPzMhbfV26qCzKQKXGKwoT97t1vwD/gHVJCZVAEZipt5Yd7tHnA9nbm6m/KI8fky/Ayhl4e/3C+2i5ZbvuNvF1AT+En7JOVFJ9Z2F3td+sOWBhYftW0sRnh0Y253dHqwFk9n/c8neP0UQDI+H9j51j8bmkR3iWzJDVOUWmvb6oEv2/60H6XKY/tLw0qycr8YIky97whDGhjETWhcMKvAy3uN9jh1ajTU+ZREz95SibP+depfDA568YdOHOPK9iLhyDrJa5cSw0ltipT/CMiz6QYHoqa7s+8jeUWSUT1ZRAmTc+yykRLCwM03CAfxTh5wUFWZljJHSdLnJUPkgp4qv7U7bhWEMFl9LOJUYvCUDEIOlKw/OaBHJgMj6gasmAVX1tdXPfKKDs8QSZMnp07JublLhnlPhTxAMPGTLKIW1JEgaNwIg4vTzwVlgloCXxAjmT6IxbRY1o34ZlZTCQplQhruh8div6mn/yeoutRoNBqNRvOw/AO3ZJ2jqQzaOQAAAABJRU5ErkJggg==',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEX/AADuAADdAADMAAC7AACqAACZAACIAAB3AABmAABVAABEAAAzAAAiAAARAAAAAAB9fdDaAAAB4UlEQVR4Xu2QO0hcQRSG/9lX1qz42gU3qHhBBJuQdZttJYkGKxcrxUottBKbVBEUBFMZ8sBKkMRGAoFcxUZBsxJQsNBVRBARFFF83XBR8RG9O5kzO+LaSCoLmQ9m/jNn5j9zZgCNRqPRaDSPjPzMhbfV26qCzKQKXGKwoT97t1vwD/gHVJCZVAEZipt5Yd7tHnA9nbm6m/KI8fky/Ayhl4e/3C+2i5ZbvuNvF1AT+En7JOVFJ9Z2F3td+sOWBhYftW0sRnh0Y253dHqwFk9n/c8neP0UQDI+H9j51j8bmkR3iWzJDVOUWmvb6oEv2/60H6XKY/tLw0qycr8YIky97whDGhjETWhcMKvAy3uN9jh1ajTU+ZREz95SibP+depfDA568YdOHOPK9iLhyDrJa5cSw0ltipT/CMiz6QYHoqa7s+8jeUWSUT1ZRAmTc+yykRLCwM03CAfxTh5wUFWZljJHSdLnJUPkgp4qv7U7bhWEMFl9LOJUYvCUDEIOlKw/OaBHJgMj6gasmAVX1tdXPfKKDs8QSZMnp07JublLhnlPhTxAMPGTLKIW1JEgaNwIg4vTzwVlgloCXxAjmT6IxbRY1o34ZlZTCQplQhruh8div6mn/yeoutRoNBqNRvOw/AO3ZJ2jqQzaOQAAAABJRU5ErkJggg==',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEUhISEvLy8+Pj5NTU1cXFxra2t5eXmIiIiXl5empqa1tbXDw8PS0tLh4eHw8PD////F4D/WAAAB4UlEQVR4Xu2QO0hcQRSG/9lX1qz42gU3qHhBBJuQdZttJYkGKxcrxUottBKbVBEUBFMZ8sBKkMRGAoFcxUZBsxJQsNBVRBARFFF83XBR8RG9O5kzO+LaSCoLmQ9m/jNn5j9zZgCNRqPRaDSPjPzMhbfV26qCzKQKXGKwoT97t1vwD/gHVJCZVAEZipt5Yd7tHnA9nbm6m/KI8fky/Ayhl4e/3C+2i5ZbvuNvF1AT+En7JOVFJ9Z2F3td+sOWBhYftW0sRnh0Y253dHqwFk9n/c8neP0UQDI+H9j51j8bmkR3iWzJDVOUWmvb6oEv2/60H6XKY/tLw0qycr8YIky97whDGhjETWhcMKvAy3uN9jh1ajTU+ZREz95SibP+depfDA568YdOHOPK9iLhyDrJa5cSw0ltipT/CMiz6QYHoqa7s+8jeUWSUT1ZRAmTc+yykRLCwM03CAfxTh5wUFWZljJHSdLnJUPkgp4qv7U7bhWEMFl9LOJUYvCUDEIOlKw/OaBHJgMj6gasmAVX1tdXPfKKDs8QSZMnp07JublLhnlPhTxAMPGTLKIW1JEgaNwIg4vTzwVlgloCXxAjmT6IxbRY1o34ZlZTCQplQhruh8div6mn/yeoutRoNBqNRvOw/AO3ZJ2jqQzaOQAAAABJRU5ErkJggg=='),
  (2, 1, 1, 20, 2, 'Pediatria', '#C62828',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEWZAJmfEZ+mIqatM620RLS7VbvBZsHId8jPiM/Wmdbdqt3ju+PqzOrx3fH47vj///8Jte99AAABnElEQVR4XmNgGAWjYBSMglEwCkbBsAHM6AJAEMb6NvE8Cv8FgsMCpfcZ/GuZAGV3Lrw7dS6IEcGxAMK/AJUBAiYoLSgo3I0Q/bMPTIUHgKk9DxAycA0Mh21YDBjcAhkY1BwYGH7VMLqmCDALCBswG4kazDggEuYIUwdzEsO/UwwKf3f+N7pykvspA9cxkV0M9ZoODIekjz/b6L/Q3+C/EdRZcBuA3v+w6PjGjZz8kxVA+tvzJP48eL2egY3nAwPDzfSHDVBlcA22z/8dMYgqEDH6Xgrifuu9zfLjwrF4hv+qQKWR5zY4QNXBncQksJmJ4T7DD4U//x4AuRxvGBgEQOK/gRYw9BUwfELXcCTvPBvDqg9/GBjBCs1/JiwHi/8HYuaCNq4kdA1/zzP8ZZh+wPAfCzNIg8GPDQwMHxQhcswM1f0wdQhPA/UcWDnn4B3O3SD2BW6gBQ/sDkAkGHYVwBQha2CIFkve//2B1QMg8xSLBgPD7I8KYPG/C5wbkJQhAWGgG8AuAjKRxRkNkHmjYBSMglEwCkbBKBixAACShHfvUfKvNwAAAABJRU5ErkJggg==',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEX/AP/uAO7dAN3MAMy7ALuqAKqZAJmIAIh3AHdmAGZVAFVEAEQzADMiACIRABEAAAAvDccwAAABnElEQVR4XmNgGAWjYBSMglEwCkbBsAHM6AJAEMb6NvE8Cv8FgsMCpfcZ/GuZAGV3Lrw7dS6IEcGxAMK/AJUBAiYoLSgo3I0Q/bMPTIUHgKk9DxAycA0Mh21YDBjcAhkY1BwYGH7VMLqmCDALCBswG4kazDggEuYIUwdzEsO/UwwKf3f+N7pykvspA9cxkV0M9ZoODIekjz/b6L/Q3+C/EdRZcBuA3v+w6PjGjZz8kxVA+tvzJP48eL2egY3nAwPDzfSHDVBlcA22z/8dMYgqEDH6Xgrifuu9zfLjwrF4hv+qQKWR5zY4QNXBncQksJmJ4T7DD4U//x4AuRxvGBgEQOK/gRYw9BUwfELXcCTvPBvDqg9/GBjBCs1/JiwHi/8HYuaCNq4kdA1/zzP8ZZh+wPAfCzNIg8GPDQwMHxQhcswM1f0wdQhPA/UcWDnn4B3O3SD2BW6gBQ/sDkAkGHYVwBQha2CIFkve//2B1QMg8xSLBgPD7I8KYPG/C5wbkJQhAWGgG8AuAjKRxRkNkHmjYBSMglEwCkbBKBixAACShHfvUfKvNwAAAABJRU5ErkJggg==',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEUhISEvLy8+Pj5NTU1cXFxra2t5eXmIiIiXl5empqa1tbXDw8PS0tLh4eHw8PD////F4D/WAAABnElEQVR4XmNgGAWjYBSMglEwCkbBsAHM6AJAEMb6NvE8Cv8FgsMCpfcZ/GuZAGV3Lrw7dS6IEcGxAMK/AJUBAiYoLSgo3I0Q/bMPTIUHgKk9DxAycA0Mh21YDBjcAhkY1BwYGH7VMLqmCDALCBswG4kazDggEuYIUwdzEsO/UwwKf3f+N7pykvspA9cxkV0M9ZoODIekjz/b6L/Q3+C/EdRZcBuA3v+w6PjGjZz8kxVA+tvzJP48eL2egY3nAwPDzfSHDVBlcA22z/8dMYgqEDH6Xgrifuu9zfLjwrF4hv+qQKWR5zY4QNXBncQksJmJ4T7DD4U//x4AuRxvGBgEQOK/gRYw9BUwfELXcCTvPBvDqg9/GBjBCs1/JiwHi/8HYuaCNq4kdA1/zzP8ZZh+wPAfCzNIg8GPDQwMHxQhcswM1f0wdQhPA/UcWDnn4B3O3SD2BW6gBQ/sDkAkGHYVwBQha2CIFkve//2B1QMg8xSLBgPD7I8KYPG/C5wbkJQhAWGgG8AuAjKRxRkNkHmjYBSMglEwCkbBKBixAACShHfvUfKvNwAAAABJRU5ErkJggg=='),
  (3, 2, 0, 129, 2, 'CID', '#C62828',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEVQUFBbW1tnZ2dzc3N+fn6KioqWlpahoaGtra25ubnExMTQ0NDc3Nzn5+fz8/P///8R7POJAAAA10lEQVR4XmNgGAWjYBSMglEwCkbB8AaC6AJIgBFdACg0N/GlxL5P0Y//n4r8gC7JwIQuwMAgk/hfXEBQgFFQyOMQuhwDAwu6AAPDpJ8SkiD6r2WVD7ocNhsYA3Z8uA52yuloFgN0WSwamBk2wJi/GIjRwMgA9+k/BgFkGTDA1PAfoYoJoRcOMDX8ZQiAMdkYLiDLgAFmKP3f4MEg8QPEUqn+i6kB0waGeo63z0E08+2Ea+hyWDVc2SD0G+z2/yft0OWwA0YjdJFRMApGwSgYBaNgFIwCMAAAibkri/gMs4YAAAAASUVORK5CYII=',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEWIiIh/f392dnZtbW1kZGRbW1tSUlJJSUlAQEA3NzcuLi4lJSUcHBwTExMKCgoAAAB25hfzAAAA10lEQVR4XmNgGAWjYBSMglEwCkbB8AaC6AJIgBFdACg0N/GlxL5P0Y//n4r8gC7JwIQuwMAgk/hfXEBQgFFQyOMQuhwDAwu6AAPDpJ8SkiD6r2WVD7ocNhsYA3Z8uA52yuloFgN0WSwamBk2wJi/GIjRwMgA9+k/BgFkGTDA1PAfoYoJoRcOMDX8ZQiAMdkYLiDLgAFmKP3f4MEg8QPEUqn+i6kB0waGeo63z0E08+2Ea+hyWDVc2SD0G+z2/yft0OWwA0YjdJFRMApGwSgYBaNgFIwCMAAAibkri/gMs4YAAAAASUVORK5CYII=',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgBAMAAAAQtmoLAAAAMFBMVEUhISEvLy8+Pj5NTU1cXFxra2t5eXmIiIiXl5empqa1tbXDw8PS0tLh4eHw8PD////F4D/WAAAA10lEQVR4XmNgGAWjYBSMglEwCkbB8AaC6AJIgBFdACg0N/GlxL5P0Y//n4r8gC7JwIQuwMAgk/hfXEBQgFFQyOMQuhwDAwu6AAPDpJ8SkiD6r2WVD7ocNhsYA3Z8uA52yuloFgN0WSwamBk2wJi/GIjRwMgA9+k/BgFkGTDA1PAfoYoJoRcOMDX8ZQiAMdkYLiDLgAFmKP3f4MEg8QPEUqn+i6kB0waGeo63z0E08+2Ea+hyWDVc2SD0G+z2/yft0OWwA0YjdJFRMApGwSgYBaNgFIwCMAAAibkri/gMs4YAAAAASUVORK5CYII=');
